/*
 * Builds an arithmetic practice screen with two sections of three problems each: addition pairs
 * drawn from 0 to 5 and subtraction pairs drawn from 0 to 9. onCreateView inflates the layout and
 * hands it to initView, which fills the addition section and then calls initSubView for the
 * subtraction section. Each section keeps its operands and expected answers in fields. A change
 * button redraws the operands, recomputes the answers, clears the entry boxes and hides the answer
 * views, while a check button writes the stored answers into those views and shows them. The
 * listeners read the fields when clicked, so they show the answers of the latest draw.
 */
package com.galsavio.android.crazyonetwo.shell.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsavio.android.crazyonetwo.shell.R;

public class TestFragment extends Fragment {

    /**
     * Operands of the three addition problems, paired as 1+2, 3+4 and 5+6; initNum rewrites all
     * six.
     */
    int number1 = 0;
    int number2 = 0;
    int number3 = 0;
    int number4 = 0;
    int number5 = 0;
    int number6 = 0;

    /**
     * Expected sums, recomputed whenever the operands are redrawn and read by the check listener
     * at click time.
     */
    int numOneResult;
    int numTwoResult;
    int numThreeResult;

    /**
     * Operands of the three subtraction problems, paired as 1-2, 3-4 and 5-6; initSubNum keeps the
     * first of each pair at least as large as the second.
     */
    int subNumber1 = 0;
    int subNumber2 = 0;
    int subNumber3 = 0;
    int subNumber4 = 0;
    int subNumber5 = 0;
    int subNumber6 = 0;

    /**
     * Expected differences, never negative because of that ordering.
     */
    int subNumOneResult;
    int subNumTwoResult;
    int subNumThreeResult;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment framework, not the inflater, adds the view to the
        // container.
        View view = inflater.inflate(R.layout.fksz_test_fragment,container,false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Both operand sets are drawn before any view is filled, so the first screen shows random
        // numbers instead of the field defaults of 0.
        initNum();
        initSubNum();
        TextView number1Tv = view.findViewById(R.id.one_number_tv);
        number1Tv.setText(number1+"");
        TextView number2Tv = view.findViewById(R.id.two_number_tv);
        number2Tv.setText(number2+"");
        // The sum ranges from 0 to 10, e.g. 4 and 5 give 9.
        numOneResult = number1 + number2;
        EditText resultOne = view.findViewById(R.id.one_result_num);
        TextView number3Tv = view.findViewById(R.id.two_group_number_tv);
        number3Tv.setText(number3+"");
        TextView number4Tv = view.findViewById(R.id.two_group_two_number_tv);
        number4Tv.setText(number4+"");
        numTwoResult = number3 + number4;
        EditText resultTwo = view.findViewById(R.id.two_group_result_num);
        TextView number5Tv = view.findViewById(R.id.three_group_number_tv);
        number5Tv.setText(number5+"");
        TextView number6Tv = view.findViewById(R.id.three_group_two_number_tv);
        number6Tv.setText(number6+"");
        numThreeResult = number5 + number6;
        EditText resultThree = view.findViewById(R.id.three_group_result_num);
        TextView tvResult1 = view.findViewById(R.id.oneResultOK);
        TextView tvResult2 = view.findViewById(R.id.twoResultOK);
        TextView tvResult3 = view.findViewById(R.id.threeResultOK);
        // The subtraction section finds its own views and sets its own listeners on the same root
        // view.
        initSubView(view);
        view.findViewById(R.id.btn_changed_addition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the initial fill with fresh numbers, then resets the round: typed
                // answers are cleared and the answer views hidden until check is pressed again.
                initNum();
                number1Tv.setText(number1+"");
                number2Tv.setText(number2+"");
                numOneResult = number1 + number2;
                number3Tv.setText(number3+"");
                number4Tv.setText(number4+"");
                numTwoResult = number3 + number4;
                number5Tv.setText(number5+"");
                number6Tv.setText(number6+"");
                numThreeResult = number5 + number6;
                resultOne.setText("");
                resultTwo.setText("");
                resultThree.setText("");
                tvResult1.setVisibility(View.GONE);
                tvResult2.setVisibility(View.GONE);
                tvResult3.setVisibility(View.GONE);
            }
        });


        // Reveals all three expected sums at once, taken from the fields as they stand at click
        // time.
        view.findViewById(R.id.check1Result).setOnClickListener(v -> {
            tvResult1.setText(numOneResult+"");
            tvResult2.setText(numTwoResult+"");
            tvResult3.setText(numThreeResult+"");
            tvResult1.setVisibility(View.VISIBLE);
            tvResult2.setVisibility(View.VISIBLE);
            tvResult3.setVisibility(View.VISIBLE);
        });
    }

    private void initSubView(View view) {
        TextView subNumber1Tv = view.findViewById(R.id.sub_one_num_tv);
        subNumber1Tv.setText(subNumber1+"");
        TextView subNumber2Tv = view.findViewById(R.id.sub_one_two_number_tv);
        subNumber2Tv.setText(subNumber2+"");
        // The difference ranges from 0 to 9 because initSubNum has already ordered each pair.
        subNumOneResult = subNumber1 - subNumber2;
        EditText resultOne = view.findViewById(R.id.sub_one_result_num);
        TextView subNumber3Tv = view.findViewById(R.id.sub_two_group_number_tv);
        subNumber3Tv.setText(subNumber3+"");
        TextView subNumber4Tv = view.findViewById(R.id.sub_two_group_two_number_tv);
        subNumber4Tv.setText(subNumber4+"");
        subNumTwoResult = subNumber3 - subNumber4;
        EditText resultTwo = view.findViewById(R.id.sub_two_group_result_num);
        TextView subNumber5Tv = view.findViewById(R.id.sub_three_group_number_tv);
        subNumber5Tv.setText(subNumber5+"");
        TextView subNumber6Tv = view.findViewById(R.id.sub_three_group_two_number_tv);
        subNumber6Tv.setText(subNumber6+"");
        subNumThreeResult = subNumber5 - subNumber6;
        EditText resultThree = view.findViewById(R.id.sub_three_group_result_num);
        TextView tvResult1 = view.findViewById(R.id.one2ResultOK);
        TextView tvResult2 = view.findViewById(R.id.two2ResultOK);
        TextView tvResult3 = view.findViewById(R.id.three2ResultOK);

        view.findViewById(R.id.btn_changed_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the addition change button, using the subtraction fields and
                // views.
                initSubNum();
                subNumber1Tv.setText(subNumber1+"");
                subNumber2Tv.setText(subNumber2+"");
                subNumOneResult = subNumber1 - subNumber2;
                subNumber3Tv.setText(subNumber3+"");
                subNumber4Tv.setText(subNumber4+"");
                subNumTwoResult = subNumber3 - subNumber4;
                subNumber5Tv.setText(subNumber5+"");
                subNumber6Tv.setText(subNumber6+"");
                subNumThreeResult = subNumber5 - subNumber6;
                resultOne.setText("");
                resultTwo.setText("");
                resultThree.setText("");
                tvResult1.setVisibility(View.GONE);
                tvResult2.setVisibility(View.GONE);
                tvResult3.setVisibility(View.GONE);
            }
        });


        // Shows the three stored differences in the subtraction answer views.
        view.findViewById(R.id.check2Result).setOnClickListener(v -> {
            tvResult1.setText(subNumOneResult+"");
            tvResult2.setText(subNumTwoResult+"");
            tvResult3.setText(subNumThreeResult+"");
            tvResult1.setVisibility(View.VISIBLE);
            tvResult2.setVisibility(View.VISIBLE);
            tvResult3.setVisibility(View.VISIBLE);
        });


    }

    private void initSubNum() {
        // Math.random() lies in [0,1), so multiplying by 10 and truncating gives 0 to 9.
        subNumber1 = (int) (Math.random()*10);
        subNumber2 = (int) (Math.random()*10);
        subNumber3 = (int) (Math.random()*10);
        subNumber4 = (int) (Math.random()*10);
        subNumber5 = (int) (Math.random()*10);
        subNumber6 = (int) (Math.random()*10);

        // Swaps a pair when the first is smaller, e.g. 3 and 7 become 7 and 3, giving 4; equal
        // values stay and give 0.
        if (subNumber1 < subNumber2) {
            int temp = subNumber1;
            subNumber1 = subNumber2;
            subNumber2 = temp;
        }
        if (subNumber3 < subNumber4) {
            int temp = subNumber3;
            subNumber3 = subNumber4;
            subNumber4 = temp;
        }

        if (subNumber5 < subNumber6) {
            int temp = subNumber5;
            subNumber5 = subNumber6;
            subNumber6 = temp;
        }
    }

    private void initNum() {
        // Multiplying by 6 and truncating gives 0 to 5, so each sum stays within 0 to 10.
        number1 = (int) (Math.random()*6);
        number2 = (int) (Math.random()*6);
        number3 = (int) (Math.random()*6);
        number4 = (int) (Math.random()*6);
        number5 = (int) (Math.random()*6);
        number6 = (int) (Math.random()*6);
    }
}
