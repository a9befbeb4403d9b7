/*
 * Runs two exercises on one page. In a counting area, add and subtract buttons show and hide up to
 * nine animal images above a fixed fksz_niu_icon image. A banner of questions from BannerModel
 * gives each page a right-answer and a wrong-answer layout that toggle each other. addShiShuView
 * calls getShuyishuImg once, and both buttons share that list and the num counter, so images
 * appear in list order and leave in reverse. The banner's click handlers record curPosition in two
 * local sets of right and wrong picks, and autoplay is switched off after the pages are set.
 */
package com.galsavio.android.crazyonetwo.shell.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavio.android.crazyonetwo.shell.MainActivity;
import com.galsavio.android.crazyonetwo.shell.R;
import com.galsavio.android.crazyonetwo.shell.model.BannerModel;
import com.galsavio.android.crazyonetwo.shell.util.Util;
import com.galsavio.android.crazyonetwo.shell.view.CheckableLayout;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.ScaleInTransformer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class StudyFragment extends Fragment {

    /**
     * The fixed image added first to the counting frame; the buttons never remove it.
     */
    ImageView shuyishuImg = null;
    /**
     * Reused as scratch: getShuyishuImg overwrites it for each animal, so after onCreateView it
     * holds the last image's params.
     */
    LayoutParams shuyishuParams;
    /**
     * Backs the list returned by getShuyishuImg; index i is the image added when num goes from i
     * to i+1.
     */
    List<ImageView> imgList = new ArrayList<>();
    /**
     * The number of animal images currently in the frame, kept between 0 and 9 by the two buttons.
     */
    int num = 0;
    /**
     * The key the banner handlers write into the right-answer and wrong-answer sets.
     */
    private int curPosition = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fksz_study_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The counting area is built before the banner; the two parts share no fields.
        addShiShuView(view);
        initBannerView(view);
    }

    private void initBannerView(View view) {
        List<BannerModel> questionList = BannerModel.getQuestionList();
        Banner banner = view.findViewById(R.id.shuyishu_banner);
        // Both sets are local to this call: the right-answer handler adds curPosition to
        // positionSet, and the handlers add curPosition to positionWrongSet or remove it from that
        // set.
        Set<Integer> positionSet = new HashSet<>();
        Set<Integer> positionWrongSet = new HashSet<>();
        banner.setHolderCreator(new HolderCreator() {
            @Override
            public View createView(Context context, int position, Object data) {
                // Called once per page; position indexes questionList directly, so it must lie
                // within the list handed to setPages.
                View bannerView = LayoutInflater.from(context).inflate(R.layout.fksz_question_banner_layout, null);
                BannerModel model = questionList.get(position);
                ImageView bannerImg = bannerView.findViewById(R.id.banner_img);
                // Util.getResource turns the model's image value into the int that
                // setBackgroundResource takes.
                bannerImg.setBackgroundResource(Util.getResource(context, questionList.get(position).getImage()));
                TextView question = bannerView.findViewById(R.id.banner_question);
                question.setText(model.getQuestion());

                //正确答案
                CheckableLayout checkableLayout = bannerView.findViewById(R.id.banner_right_layout);
                TextView rightTv = bannerView.findViewById(R.id.banner_right_tv);
                rightTv.setText(model.getRight());
                ImageView rightImg = bannerView.findViewById(R.id.banner_right_icon);

                //错误答案
                CheckableLayout checkWrongLayout = bannerView.findViewById(R.id.banner_wrong_layout);
                TextView wrongTv = bannerView.findViewById(R.id.banner_wrong_num);
                wrongTv.setText(model.getWrong());
                ImageView wrongImg = bannerView.findViewById(R.id.banner_wrong_icon);
                checkableLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //正确答案
                        if (Objects.equals(questionList.get(position).getRight(), model.getRight())) {
                            positionSet.add(curPosition);
                            checkableLayout.setChecked(true);
                            rightImg.setVisibility(View.VISIBLE);

                            checkWrongLayout.setChecked(false);
                            positionWrongSet.remove(curPosition);
                            wrongImg.setVisibility(View.GONE);
                        } else {
                            rightImg.setVisibility(View.GONE);
                            checkableLayout.setChecked(false);

                            checkWrongLayout.setChecked(true);
                            positionWrongSet.add(curPosition);
                            wrongImg.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Mirrors the right-answer handler: on a match, the wrong layout is checked and
                // curPosition is added to positionWrongSet; otherwise the right-answer state is
                // restored. Neither branch here touches positionSet.
                checkWrongLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Objects.equals(questionList.get(position).getWrong(), model.getWrong())) {
                            rightImg.setVisibility(View.GONE);
                            checkableLayout.setChecked(false);

                            checkWrongLayout.setChecked(true);
                            positionWrongSet.add(curPosition);
                            wrongImg.setVisibility(View.VISIBLE);
                        } else {
                            rightImg.setVisibility(View.VISIBLE);
                            checkableLayout.setChecked(true);
                            checkWrongLayout.setChecked(false);
                            positionWrongSet.remove(curPosition);
                            wrongImg.setVisibility(View.GONE);
                        }
                    }
                });
                return bannerView;
            }
        });
        // Both margins go through Util.dip2px with MainActivity.appContext rather than the
        // fragment's context; setPages receives the same questionList that the holder indexes by
        // position.
        banner.setPageMargin(Util.dip2px(MainActivity.appContext, 0),
                Util.dip2px(MainActivity.appContext, 10))
                .setPageTransformer(true, new ScaleInTransformer())
                .setPages(questionList);
        // Turning is stopped and autoplay disabled only after setPages has been called.
        banner.stopTurning();
        banner.setAutoPlay(false);
    }

    private void addShiShuView(View view) {
        TextView subBt = view.findViewById(R.id.tv_sub);
        TextView addBt = view.findViewById(R.id.tv_add);

        FrameLayout frameLayout = view.findViewById(R.id.shishu_layout);
        // The fixed image sits 17 dp from the top and 25 dp from the left, converted to pixels
        // with Util.dip2px.
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 17);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 25);

        shuyishuImg = new ImageView(getContext());
        shuyishuImg.setLayoutParams(shuyishuParams);
        shuyishuImg.setBackgroundResource(R.mipmap.fksz_niu_icon);
        frameLayout.addView(shuyishuImg);
        // The list is built once per view creation and shared by both buttons, so adding and
        // removing always deal with the same ImageView objects. A new view starts with none shown.
        num = 0;
        List<ImageView> imageViews = getShuyishuImg(getContext());
        addBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard matches the nine images in the list. For example, at num 8 a tap makes
                // num 9 and shows index 8, the last image, and the next tap only shows the toast.
                if (num >= 9) {
                    Toast.makeText(getContext(), "已经是全部啦，快来数一数", Toast.LENGTH_SHORT).show();
                    return;
                }
                num++;
                // num - 1 because num has just been increased: the first tap shows index 0.
                ImageView imageView = imageViews.get(num - 1);
                frameLayout.addView(imageView);
            }
        });
        subBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At zero no animal image is in the frame, so there is nothing to remove.
                if (num == 0) {
                    Toast.makeText(getContext(), "已经无法减少啦", Toast.LENGTH_SHORT).show();
                    return;
                }
                num--;
                // Decreasing first makes num the index of the most recently added image. For
                // example, num 3 becomes 2 and index 2 is removed, so images leave in reverse
                // order.
                ImageView imageView = imageViews.get(num);
                frameLayout.removeView(imageView);
            }
        });
    }

    /**
     * Builds the 9 animal images with fixed dp offsets, in the same order the add button reveals
     * them. Each call empties the imgList field first, so a view made anew gets 9 images of its
     * own.
     */
    public List<ImageView> getShuyishuImg(Context context) {
        // The method returns the imgList field itself, not a copy, so a later call clears and
        // refills the same list the buttons already hold.
        imgList.clear();
        // Top row: index 0 sits 30 dp down and 113 dp across, then index 1 sits at 40 and 200.
        ImageView wugui = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Offsets are converted with getContext() while the views are built from the context
        // argument; addShiShuView passes getContext() for both.
        shuyishuParams.topMargin = Util.dip2px(getContext(), 30);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 113);
        wugui.setLayoutParams(shuyishuParams);
        wugui.setBackgroundResource(R.mipmap.fksz_wugui_icon);
        imgList.add(wugui);

        ImageView sheep = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 40);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 200);
        sheep.setLayoutParams(shuyishuParams);
        sheep.setBackgroundResource(R.mipmap.fksz_sheep_icon);
        imgList.add(sheep);

        // Middle row, indexes 2 to 5, with top margins between 87 and 107 dp and left margins of
        // 15, 87, 171 and 246.
        ImageView dog = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 96);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 15);
        dog.setLayoutParams(shuyishuParams);
        dog.setBackgroundResource(R.mipmap.fksz_dog_icon);
        imgList.add(dog);

        ImageView dragon = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 87);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 87);
        dragon.setLayoutParams(shuyishuParams);
        dragon.setBackgroundResource(R.mipmap.fksz_dragon_icon);
        imgList.add(dragon);

        ImageView ciwei = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 107);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 171);
        ciwei.setLayoutParams(shuyishuParams);
        ciwei.setBackgroundResource(R.mipmap.fksz_ciwei_icon);
        imgList.add(ciwei);

        ImageView pig = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 103);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 246);
        pig.setLayoutParams(shuyishuParams);
        pig.setBackgroundResource(R.mipmap.fksz_pig_icon);
        imgList.add(pig);

        // Bottom row, indexes 6 to 8, with top margins of 169, 169 and 177 dp and left margins of
        // 23, 113 and 210.
        ImageView rabbit = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 169);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 23);
        rabbit.setLayoutParams(shuyishuParams);
        rabbit.setBackgroundResource(R.mipmap.fksz_rabbit_icon);
        imgList.add(rabbit);

        ImageView kongque = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 169);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 113);
        kongque.setLayoutParams(shuyishuParams);
        kongque.setBackgroundResource(R.mipmap.fksz_kongque_icon);
        imgList.add(kongque);

        ImageView kit = new ImageView(context);
        shuyishuParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shuyishuParams.topMargin = Util.dip2px(getContext(), 177);
        shuyishuParams.leftMargin = Util.dip2px(getContext(), 210);
        kit.setLayoutParams(shuyishuParams);
        kit.setBackgroundResource(R.mipmap.fksz_kit_icon);
        imgList.add(kit);
        // Nine entries, matching the num >= 9 guard on the add button.
        return imgList;
    }

}
