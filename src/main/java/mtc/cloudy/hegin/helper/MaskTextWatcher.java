package mtc.cloudy.hegin.helper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a field by a mask: each # takes the next digit typed, and every other character of the
 * mask is put in by the watcher before the digit that follows it.
 */
public class MaskTextWatcher implements TextWatcher {

    private final String mask;
    private boolean editing;

    public MaskTextWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder text = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            text.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
        }
        editing = true;
        s.replace(0, s.length(), text);
        editing = false;
    }
}
