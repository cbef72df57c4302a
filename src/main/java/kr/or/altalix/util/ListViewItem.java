/*
 * Plain data holder for one list row: ListViewAdapter fills it through the setters and getView
 * reads the fields its view type shows, while any field left unset stays null.
 */
package kr.or.altalix.util;

public class ListViewItem {

    private String rownum;
    private String title;
    private String count;
    private String date;
    /**
     * Set by addItem_type5, though the adapter draws checkboxes from its own flag array rather
     * than this field.
     */
    private boolean checked;

    public boolean getChecked() {
        return this.checked;
    }

    public String getCount() {
        return this.count;
    }

    public String getDate() {
        return this.date;
    }

    public String getRownum() {
        return this.rownum;
    }

    public String getTitle() {
        return this.title;
    }


    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
