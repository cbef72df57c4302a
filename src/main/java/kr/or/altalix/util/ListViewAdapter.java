/*
 * Adapts one list of ListViewItem rows to a ListView, with a layout chosen per adapter instance by
 * the viewType passed at construction. Callers fill rows through the addItem_typeN method matching
 * that type, and getView reads the fields that type uses and hides the rest. For the checkbox
 * type, check state lives in a separate boolean array indexed by row position: initChecked must
 * size it before addItem_type5 fills it, setChecked toggles entries on row taps, and getView and
 * getChecked read it.
 */
package kr.or.altalix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.altalix.R;
import kr.or.altalix.common.Constant;

public class ListViewAdapter extends BaseAdapter {
    private ArrayList<ListViewItem> items = new ArrayList<>();
    /**
     * Null until initChecked runs; addItem_type5, setChecked, getChecked and type-5 rendering all
     * index into it.
     */
    private boolean[] checkedFlags;
    private int viewType = 0;   // viewType별 구분
    /**
     * Scratch reference reused by getView to adjust the title's left margin; it holds no state
     * between calls.
     */
    LinearLayout.LayoutParams titleParams = null;

    public ListViewAdapter(Context c, int type) {
        this.viewType = type;
    }

    public void addItem_type1(String rnum, String title, String count) {
        ListViewItem item = new ListViewItem();
        item.setRownum(rnum);
        item.setTitle(title);
        item.setCount(count);
        items.add(item);
    }

    public void addItem_type2(String title) {
        ListViewItem item = new ListViewItem();
        item.setTitle(title);
        items.add(item);
    }

    public void addItem_type3(String title, String date) {
        ListViewItem item = new ListViewItem();
        item.setTitle(title);
        item.setDate(date);
        items.add(item);
    }


    public void addItem_type4(String rnum, String title) {
        ListViewItem item = new ListViewItem();
        item.setRownum(rnum);
        item.setTitle(title);
        items.add(item);
    }

    /**
     * i is the flag slot and should equal the row's position, since getView reads
     * checkedFlags[position]; it must be below the size given to initChecked.
     */
    public void addItem_type5(String title, boolean checked, int i) {
        ListViewItem item = new ListViewItem();
        item.setTitle(title);
        item.setCheck(checked);
        checkedFlags[i] = checked;
        items.add(item);
    }

    public void addItem_type6(String title, String count) {
        ListViewItem item = new ListViewItem();
        item.setTitle(title);
        item.setCount(count);
        items.add(item);
    }

    /**
     * Collects the positions whose flag is true, in ascending order; for example flags [false,
     * true, true] return [1, 2].
     */
    public ArrayList<Integer> getChecked() {
        int len = checkedFlags.length;
        ArrayList<Integer> arChk = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            if (checkedFlags[i]) {
                arChk.add(i);
            }
        }
        return arChk;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //해당 위치의 linearlayout_listview_item.xml 인플레이션
        final Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListViewItem item = items.get(position);

        View itemLayout = inflater.inflate(R.layout.linearlayout_listview_item, parent, false);
        TextView txvRownum = (TextView) itemLayout.findViewById(R.id.txvRownum);
        TextView txvTitle = (TextView) itemLayout.findViewById(R.id.txvTitle);
        TextView txvCount = (TextView) itemLayout.findViewById(R.id.txvCount);
        TextView txvDate = (TextView) itemLayout.findViewById(R.id.txvDate);


        // Because this switch compiles, none of the LISTVIEW_TYPE constants can equal 0, which has
        // its own label below.
        switch (viewType) {
            case Constant.LISTVIEW_TYPE_1:
                txvRownum.setText(item.getRownum());
                txvTitle.setText(item.getTitle());
                txvCount.setText(item.getCount());
                break;
            case Constant.LISTVIEW_TYPE_2:
            // Types 2 and 5 share the title-only layout and differ only in the trailing widget,
            // chosen by the inner if.
            case Constant.LISTVIEW_TYPE_5:
                ImageView imageNext = (ImageView) itemLayout.findViewById(R.id.imageNext);
                CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.checkBox);
                txvRownum.setVisibility(View.GONE);
                txvCount.setVisibility(View.GONE);
                titleParams = (LinearLayout.LayoutParams) txvTitle.getLayoutParams();
                titleParams.leftMargin = 50; // 왼쪽 마진을 50픽셀로 설정
                txvTitle.setLayoutParams(titleParams);
                txvTitle.setText(item.getTitle());
                if (viewType == Constant.LISTVIEW_TYPE_2) {
                    imageNext.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                } else if (viewType == Constant.LISTVIEW_TYPE_5) {
                    imageNext.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                    // The checkbox takes no clicks or focus, so taps reach the list row; the shown
                    // state comes from checkedFlags, which setChecked toggles, not from the item's
                    // own checked field.
                    checkBox.setClickable(false);
                    checkBox.setFocusable(false);
                    checkBox.setChecked(checkedFlags[position]);
                }
                break;
            case Constant.LISTVIEW_TYPE_3:
                txvRownum.setVisibility(View.GONE);
                txvCount.setVisibility(View.GONE);
                txvDate.setVisibility(View.VISIBLE);
                titleParams = (LinearLayout.LayoutParams) txvTitle.getLayoutParams();
                titleParams.leftMargin = 50; // 왼쪽 마진을 50픽셀로 설정
                txvTitle.setLayoutParams(titleParams);

                txvTitle.setText(item.getTitle());
                txvDate.setText(item.getDate());

                break;
            // Type 4 shows the row number and title; the date view keeps its layout default.
            case Constant.LISTVIEW_TYPE_4:
                txvCount.setVisibility(View.GONE);
                txvRownum.setText(item.getRownum());
                txvTitle.setText(item.getTitle());

                break;
            // Type 6 drops the row number and shows the indented title with the count.
            case Constant.LISTVIEW_TYPE_6:
                txvRownum.setVisibility(View.GONE);
                titleParams = (LinearLayout.LayoutParams) txvTitle.getLayoutParams();
                titleParams.leftMargin = 50; // 왼쪽 마진을 50픽셀로 설정
                txvTitle.setLayoutParams(titleParams);
                txvTitle.setText(item.getTitle());
                txvCount.setText(item.getCount());
                break;
            // Type 0 and any unknown type render like type 1: row number, title and count.
            case 0:
            default:
                txvRownum.setText(item.getRownum());
                txvTitle.setText(item.getTitle());
                txvCount.setText(item.getCount());
                break;
        }

        return itemLayout;
    }

    /**
     * Allocates a fresh array, so calling it again discards all earlier checks; size should match
     * the number of rows added with addItem_type5.
     */
    public void initChecked(int size) {
        int idx;
        checkedFlags = new boolean[size];
        for (idx = 0; idx < checkedFlags.length; idx++) {
            checkedFlags[idx] = false;
        }
    }


    /**
     * Flips a single entry; for example, two taps on position 3 leave it where it started.
     */
    public void setChecked(int position) {
        //클릭된 위치의 데이터만 check값 T/F 변경
        checkedFlags[position] = !checkedFlags[position];
    }


}
