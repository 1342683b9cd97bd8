/*
 * Static helpers that build AlertDialogs with custom layouts: a confirm dialog, an update prompt,
 * register tips, a one-button notice, an uploading spinner, a text entry and a forced update.
 * Every builder except dialogShow5 checks the shared isShowing and showingContext fields. It opens
 * a dialog only when none is marked showing, or when the caller's context differs from the one
 * that opened the last dialog; the button handlers clear isShowing when they dismiss. Every
 * builder catches and discards any exception, so a missing view or a bad context only means that
 * no dialog appears.
 */
package com.dravovel.hfyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

import java.util.Date;

public class DialogShow {
    /**
     * One flag covers every dialog kind, so an open update prompt also blocks a tips dialog in the
     * same context until a button or dismissDialog4 clears it.
     */
    private static boolean isShowing = false;
    private static AlertDialog.Builder builder;
    /**
     * Kept in a field, unlike the other dialogs, so that dismissDialog4 can close the uploading
     * dialog from outside.
     */
    private static AlertDialog alertDialog4 = null;
    /**
     * Example: after a dialog opens from activity A, a second call with A does nothing until a
     * button clears isShowing. A call from activity B still opens a dialog, and this field becomes
     * B.
     */
    private static Context showingContext;
    public static void showMessage(Context cxt, String str){
        Toast.makeText(cxt,str,Toast.LENGTH_SHORT).show();
    }

    public interface ICheckedCallBack{
        /**
         * what is true for the positive button and false for the negative one. checked carries the
         * do-not-remind box in dialogShow1 and is always true in the other dialogs.
         */
        void OnCheckedCallBackDispath(boolean what, boolean checked);
    }

    public static void dialogShow(Context context, String title, String message, String cancel, String ok, final ICheckedCallBack callBack){
        try{
            // The guard compares context references with !=, not with equals.
            if(!isShowing || showingContext != context){
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                // The custom layout is set after show() because AlertDialog installs its own
                // content while it is shown and would otherwise cover a layout set earlier. The
                // other builders follow the same order.
                window.setContentView(R.layout.dialog_with_title);
                ((TextView)window.findViewById(R.id.dialog_title_titletext)).setText(title);
                ((TextView)window.findViewById(R.id.dialog_title_contenttext)).setText(message);
                ((TextView)window.findViewById(R.id.dialog_title_cancel)).setText(cancel);
                ((TextView)window.findViewById(R.id.dialog_title_ok)).setText(ok);
                window.findViewById(R.id.dialog_title_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel reports (false, true). callBack has no null check here, so it is
                        // required.
                        callBack.OnCheckedCallBackDispath(false, true);
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                window.findViewById(R.id.dialog_title_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.OnCheckedCallBackDispath(true, true);
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }

    public static void dialogShow(Context context, String title, String message, final ICallBack callBack){
        // Adapts the two-flag callback to ICallBack using fixed cancel and confirm labels. Only
        // the positive button reaches callBack, as OnCallBackDispath(true, null), and a null
        // callBack is allowed.
        dialogShow(context, title, message, "取消", "确定", new ICheckedCallBack() {
            @Override
            public void OnCheckedCallBackDispath(boolean what, boolean checked) {
                if (what && callBack != null) callBack.OnCallBackDispath(true, null);
            }
        });
    }

    /**
     * bDownload picks the wording: true offers to download the newer version, and false offers to
     * install one that is already prepared. bshowChecked decides whether the do-not-remind row is
     * visible.
     */
    public static void dialogShow1(Context context, boolean bDownload, boolean bshowChecked, String version, final ICheckedCallBack callBack){
        try{
            if(!isShowing || showingContext != context){
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_update);
                LinearLayout do_not_remind_layout = (LinearLayout)window.findViewById(R.id.do_not_remind_layout);
                final ImageView do_not_remind = (ImageView)window.findViewById(R.id.do_not_remind);
                // The row's tag holds the box state, "0" for unchecked and "1" for checked, and
                // starts at "0". Both buttons read this tag when they report.
                do_not_remind_layout.setTag("0");
                do_not_remind_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the state: with tag "0" the checked image is shown and
                        // "1" is stored, and the next tap restores "0" and the unchecked image.
                        if(v.getTag().equals("0")){
                            do_not_remind.setImageResource(R.drawable.do_not_remind_checked);
                            v.setTag("1");
                        }else{
                            do_not_remind.setImageResource(R.drawable.do_not_remind_unchecked);
                            v.setTag("0");
                        }
                    }
                });
                TextView message = (TextView)window.findViewById(R.id.message);
                TextView negative_text = (TextView)window.findViewById(R.id.negative_text);
                TextView positive_text = (TextView)window.findViewById(R.id.positive_text);
                if(bDownload) {
                    // version is appended directly after Constants.APP_NAME with no separator.
                    message.setText("发现" + Constants.APP_NAME + version + "，\n现在升级到新版本？");
                    positive_text.setText("立即升级");
                } else{
                    message.setText(Constants.APP_NAME + version + "已为你准备好了\n是否立即安装？");
                    positive_text.setText("立即安装");
                }
                if(!bshowChecked){
                    // INVISIBLE rather than GONE keeps the row's space in the layout. The tag
                    // stays "0", so both buttons then report checked as false.
                    do_not_remind_layout.setVisibility(View.INVISIBLE);
                }
                negative_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checked is true only when the row was tapped an odd number of times; one
                        // tap then a tap here reports (false, true).
                        callBack.OnCheckedCallBackDispath(false, do_not_remind_layout.getTag().equals("1"));
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                positive_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.OnCheckedCallBackDispath(true, do_not_remind_layout.getTag().equals("1"));
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }

    public static void dialogShow2(Context context, final ICheckedCallBack callBack){
        try{
            if(!isShowing || showingContext != context){
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.register_tips_dialog);
                // Cancel only dismisses. The callback hears only the ok button, always as (true,
                // true).
                window.findViewById(R.id.register_tips_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                window.findViewById(R.id.register_tips_dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.OnCheckedCallBackDispath(true, true);
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }

    public static void dialogShow3(Context context, String title, String content){
        // Passes no callback, so the ok button only closes the notice.
        dialogShow3(context, title, content, null);
    }

    public static void dialogShow3(Context context, String title, String content, final ICallBack callBack){
        try{
            if(!isShowing || showingContext != context){
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.show_tips_dialog);
                window.findViewById(R.id.show_tips_dialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // callBack may be null, and then the ok button just closes the dialog.
                        if (callBack != null) callBack.OnCallBackDispath(true, null);
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                TextView show_tips_dialog_tittle = (TextView)window.findViewById(R.id.show_tips_dialog_tittle);
                show_tips_dialog_tittle.setText(title);
                TextView show_tips_dialog_content = (TextView)window.findViewById(R.id.show_tips_dialog_content);
                show_tips_dialog_content.setText(content);
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }

    /**
     * Opens a non-cancelable uploading dialog that its own button or dismissDialog4 closes.
     */
    public static void dialogShow4(Context context){
        try{
            if(!isShowing || showingContext != context){
                alertDialog4 = new AlertDialog.Builder(context).create();
                alertDialog4.setCancelable(false);
                alertDialog4.show();
                Window window = alertDialog4.getWindow();
                window.setContentView(R.layout.dialog_uploading);
                final ImageView loading = (ImageView)window.findViewById(R.id.dialog_uploading_image);
                Animation rocketAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
                // Starts R.anim.loading_animation on the image; the button handler clears the
                // animation before dismissing.
                loading.startAnimation(rocketAnimation);
                window.findViewById(R.id.dialog_uploading_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.clearAnimation();
                        alertDialog4.dismiss();
                        isShowing = false;
                    }
                });
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }

    /**
     * Resets isShowing whether or not alertDialog4 is set, so after this call any guarded builder
     * can open a dialog again.
     */
    public static void dismissDialog4(){
        try {
            if(alertDialog4 != null)
                alertDialog4.dismiss();
            isShowing = false;
        }catch (Exception ex){

        }
    }


    public interface IloginClick{
        void OnClick(String strValue);
    }
    /**
     * Skips the isShowing guard and leaves the shared fields unchanged. The dialog keeps
     * AlertDialog's default cancelable setting, and only non-empty text reaches callBack.
     */
    public static void dialogShow5(Context context, final IloginClick callBack){
        try{
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // Clearing these flags lets the EditText in the custom layout take focus and open the
            // soft keyboard, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to be shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            window.setContentView(R.layout.regin_click);
            final EditText login_code_edit = (EditText)window.findViewById(R.id.login_code_edit);

            // prefill with the current time as yyyyMMddHHmmss
            Date curDate =  new Date();
            // Date.getYear counts years from 1900, hence the offset.
            String curDateStr = String.valueOf(curDate.getYear()+1900);
            // getMonth is zero-based. Indexes 9 to 11 become 10 to 12 after adding one and need no
            // padding, while index 2 becomes "03".
            if(curDate.getMonth() > 8){
                curDateStr += String.valueOf(curDate.getMonth()+1);
            }else {
                curDateStr += "0" + String.valueOf(curDate.getMonth()+1);
            }
            // Day, hour, minute and second each get a leading zero below 10 (7 becomes "07"), so
            // each field takes exactly two digits.
            if(curDate.getDate() > 9){
                curDateStr += String.valueOf(curDate.getDate());
            }else{
                curDateStr += "0" + String.valueOf(curDate.getDate());
            }
            if(curDate.getHours() > 9){
                curDateStr += String.valueOf(curDate.getHours());
            }else{
                curDateStr += "0" + String.valueOf(curDate.getHours());
            }
            if(curDate.getMinutes() > 9){
                curDateStr += String.valueOf(curDate.getMinutes());
            }else{
                curDateStr += "0" + String.valueOf(curDate.getMinutes());
            }
            if(curDate.getSeconds() > 9){
                curDateStr += String.valueOf(curDate.getSeconds());
            }else{
                curDateStr += "0" + String.valueOf(curDate.getSeconds());
            }

            login_code_edit.setText(curDateStr);
            // Places the cursor after the prefilled text.
            login_code_edit.setSelection(curDateStr.length());
            final TextView login_code_tips = (TextView)window.findViewById(R.id.login_code_tips);
            TextView login_code_postive = (TextView)window.findViewById(R.id.login_code_postive);
            login_code_postive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String curText = login_code_edit.getText().toString();
                    // Empty input keeps the dialog open and turns the tips text red instead of
                    // calling back.
                    if(!curText.isEmpty()) {
                        callBack.OnClick(login_code_edit.getText().toString());
                        alertDialog.dismiss();
                    }else{
                        login_code_tips.setTextColor(Color.RED);
                    }
                }
            });


            final View login_code_delete = window.findViewById(R.id.login_code_delete);
            login_code_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The delete button is shown only while the field has text. The prefilled
                    // setText ran before this watcher was added, so it does not trigger this
                    // check.
                    if (login_code_edit.getText().length() > 0) {
                        login_code_delete.setVisibility(View.VISIBLE);
                    } else {
                        login_code_delete.setVisibility(View.GONE);
                    }
                }
            });
            login_code_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    login_code_edit.setText("");
                    login_code_delete.setVisibility(View.GONE);
                }
            });


        }catch (Exception ex){
        }
    }

    /**
     * Forced-update prompt with one non-cancelable button, reported as (true, true), so the dialog
     * cannot close without the callback running.
     */
    public static void dialogShow6(Context context, String version, final ICheckedCallBack callBack){
        try{
            if(!isShowing || showingContext != context){
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.force_update);
                TextView force_update_version = (TextView)window.findViewById(R.id.force_update_version);
                force_update_version.setText("发现" + Constants.APP_NAME + version);
                window.findViewById(R.id.force_update_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.OnCheckedCallBackDispath(true, true);
                        alertDialog.dismiss();
                        isShowing = false;
                    }
                });
                isShowing = true;
                showingContext = context;
            }
        }catch (Exception ex){
        }
    }
}
