/*
 * Backs a spinner with an array of file names, showing each row as a numbered label built from a
 * string resource rather than the name itself. Each call to getView inflates a fresh row, so
 * convertView is not reused, and every item reports id 0. A private accessibility delegate can set
 * a view's content description to the last six characters of a given text.
 */
package kr.or.altalix.soundbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kr.or.altalix.R;

/**
 * 파일 목록 스피너 어댑터
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private String[] items;

    public SpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_spinner, null);
        try {
            // A position past the array end returns the row with its text left unset.
            if(items.length <= position) return view;

            String item = items[position];

            TextView txtFileName = view.findViewById(R.id.text_filename);
            // Numbers start at 1: position 0 gives the resource formatted with 1.
            txtFileName.setText(context.getString(R.string.file_name_number, position + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private class ContentDescriptionDelegate extends View.AccessibilityDelegate {

        private String text;

        public ContentDescriptionDelegate(String text) {
            this.text = text;
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);

            try {
                // A text shorter than six characters makes substring throw, and the catch leaves
                // the description unchanged.
                int len = text.length();
                host.setContentDescription(text.substring(len - 6, len));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
