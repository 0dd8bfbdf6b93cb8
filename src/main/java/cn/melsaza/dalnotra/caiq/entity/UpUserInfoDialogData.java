/*
 * Mutable holder for one edit dialog: title, hint, current text and a type string, each with a
 * getter and setter and each null until set.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * Content of the dialog that edits one user field; type is "0001_NICK_NAME",
 * "0002_NAME" or "0003_PHONE".
 */
public class UpUserInfoDialogData {
    private String title;
    private String hint;
    private String editText;
    /**
     * A String, so matching against the three values must use equals, not ==.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
