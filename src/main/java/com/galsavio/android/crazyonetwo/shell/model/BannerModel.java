package com.galsavio.android.crazyonetwo.shell.model;

import com.galsavio.android.crazyonetwo.shell.util.AssetsJsonFileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One true/false question of question.json: a picture (a mipmap's name), the question, its right
 * answer and a wrong one. Gson fills the fields by their names.
 */
public class BannerModel {

    /**
     * The name of a mipmap resource, looked up with Util.getResource, which gives 0 when there is
     * no such picture.
     */
    private String image;
    private String question;
    private String right;
    private String wrong;

    public String getImage() {
        return image;
    }

    public String getQuestion() {
        return question;
    }

    public String getRight() {
        return right;
    }

    public String getWrong() {
        return wrong;
    }

    /**
     * Reads question.json from the assets afresh on each call. The list keeps the file's order.
     */
    public static List<BannerModel> getQuestionList() {
        String jsonStr = AssetsJsonFileUtils.getJson("question.json");
        return new Gson().fromJson(jsonStr, new TypeToken<List<BannerModel>>(){}.getType());
    }
}
