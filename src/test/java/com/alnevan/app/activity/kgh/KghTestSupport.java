package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.UserInfo;

import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the transfer-service and my-page tests: signing in, and acting on option rows, step
 * links and dialogs as a user would.
 */
public final class KghTestSupport {

    /** Signs in as the sign-in stand-in does. */
    public static UserInfo signIn(String userId, String phone) {
        UserInfo user = new UserInfo();
        user.userid = userId;
        user.username = userId;
        user.nickname = userId;
        user.mobilephone = phone;
        CKghApp.getInstance().setUserInfo(user);
        return user;
    }

    /** Taps the option of a select row (or any view group) whose text is text. */
    public static void tapOption(View root, String text) {
        View option = find(root, text);
        if (option == null) {
            throw new AssertionError("no option " + text);
        }
        option.performClick();
    }

    /** The shown view under root whose text is text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the link on word in a text view. */
    public static void tapLink(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(word);
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.getSpanStart(span) == start) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link on " + word + " in " + text);
    }

    /** Taps the button with this text in the latest dialog. */
    public static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapOption(dialog.getWindow().getDecorView(), text);
    }

    /** Waits until the latest dialog shows a button with this text. */
    public static void awaitDialogButton(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    private KghTestSupport() {
    }
}
