/*
 * Builds the magazine month picker. It shows one box for each month from the current month back to
 * January and labels each box. Tapping a box opens SoriMagazineListFragment with that month as a
 * two-digit string, in a transaction added to the back stack. Finally it makes visible one extra
 * layout picked by the current month.
 */
package kr.or.altalix.fragment.home.sorimagazine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.util.Util;

public class SoriMagazineMonthFragment extends Fragment {
    final int monthCount = 12;
    /**
     * These are parallel arrays indexed by box position: box i uses monthLayoutIds[i] and
     * monthTextIds[i]. The extra layout is looked up in extraLayoutIds at index currentMonth - 1.
     */
    int[] monthLayoutIds = new int[] { R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9, R.id.ll_10, R.id.ll_11, R.id.ll_12, };
    int[] extraLayoutIds = {R.id.ll_2_1, 0, R.id.ll_4_1, 0, R.id.ll_6_1, 0, R.id.ll_8_1, 0, R.id.ll_10_1, 0, R.id.ll_12_1, 0, };
    int[] monthTextIds = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9, R.id.txt_10, R.id.txt_11, R.id.txt_12, };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tablelayout_list_month, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 타이틀 변경
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.changeTitle(getString(R.string.sori_magazine));

        // 돌아가기 버튼 만들기
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The month text from Util.getYear("MM") is parsed as an integer and sets how many boxes
        // the loop shows, 1 to 12 for a valid month.
        int currentMonth = Integer.parseInt(Util.getYear("MM"));

        for(int i = 0; i < currentMonth; i++) {
            LinearLayout ll = view.findViewById(monthLayoutIds[i]);
            ll.setVisibility(View.VISIBLE);
            // After this the box's id is its loop index, so findViewById can no longer find it by
            // its layout id.
            ll.setId(i);

            // Boxes count down: in May, box 0 shows 5 and box 4 shows 1. monthNumber is final, so
            // each click handler keeps its own value.
            final int monthNumber = currentMonth - i;

            TextView textView = view.findViewById(monthTextIds[i]);
            textView.setText(monthNumber + " 월");
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoriMagazineListFragment soriMagazineListFragment = new SoriMagazineListFragment();
                    Bundle arguments = new Bundle();

                    String month = String.valueOf(monthNumber);

                    // Single-digit months get a leading zero: 3 becomes 0 + "3" = "03", the
                    // two-digit form the list screen appends to the year.
                    if(monthNumber < 10) {
                        month = 0 + month;
                    }

                    arguments.putString("month", month);
                    soriMagazineListFragment.setArguments(arguments);

                    // Adding the transaction to the back stack lets the list screen's back button
                    // pop it and return here.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().addToBackStack("SORIMAGAZINEMONTH")
                            .replace(R.id.container, soriMagazineListFragment).commit();
                }
            });
        }

        LinearLayout extraLayout = view.findViewById(extraLayoutIds[(currentMonth - 1)]);
        extraLayout.setVisibility(View.VISIBLE);
    }
}
