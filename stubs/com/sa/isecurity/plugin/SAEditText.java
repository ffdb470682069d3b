// Stand-in for the outside secure keyboard field, written for this project.
// The system soft keyboard replaces the secure keyboard; values are RSA-encrypted. The field shows
// and returns one mask character per typed character; the typed text leaves it only encrypted.
package com.sa.isecurity.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class SAEditText extends EditText {
    private static final String ACTION = "com.sa.isecurity.plugin.sakbd";
    private static final BigInteger EXPONENT = BigInteger.valueOf(65537);

    private String name;
    private PublicKey publicKey;
    private boolean open;
    private final StringBuilder typed = new StringBuilder();
    /** Keeps what is typed and puts a mask character in its place; setText hands an empty dest. */
    private final InputFilter mask = (source, start, end, dest, dstart, dend) -> {
        if (dest.length() == 0) {
            typed.setLength(0);
        }
        typed.replace(dstart, dend, source.subSequence(start, end).toString());
        return new String(new char[end - start]).replace('\0', '*');
    };

    public SAEditText(Context context) {
        super(context);
        setup();
    }

    public SAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setFilters(new InputFilter[] { mask });
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            closeKbd();
            return true;
        });
    }

    public void initialize(SAEditTextAttrSet attrs) {
        if (attrs == null) {
            return;
        }
        name = attrs.name;
        if (attrs.maxLength > 0) {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(attrs.maxLength), mask });
        }
        setTextColor(attrs.textColor);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void publicKeyModulus(String hex) {
        try {
            BigInteger modulus = new BigInteger(hex.trim(), 16);
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(modulus, EXPONENT));
        } catch (Exception e) {
            publicKey = null;
        }
    }

    public String getValue(String timestamp) {
        return encrypt(typedText() + "|" + timestamp);
    }

    public String getPinValue(String timestamp) {
        return encrypt("pin|" + typedText() + "|" + timestamp);
    }

    public void clear() {
        setText("");
    }

    public void openSAKbd() {
        open = true;
        requestFocus();
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A touch outside hides the field's parent: the keyboard closes, as on Done. */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && open) {
            closeKbd();
        }
    }

    private void closeKbd() {
        open = false;
        InputMethodManager imm = inputMethodManager();
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra("SAKbdInfo", "CloseInfo");
        intent.putExtra("SAKbdName", name);
        getContext().sendBroadcast(intent);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private String typedText() {
        return typed.toString();
    }

    private String encrypt(String plain) {
        if (publicKey == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
