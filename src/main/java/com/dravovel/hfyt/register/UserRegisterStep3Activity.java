/*
 * Third registration step, where the user may enter real name, sex, birth date and address before
 * moving on. LoadFram binds the layout views, and onClick routes every tap: the two sex boxes act
 * as a radio pair, and the birth field opens a date picker seeded from the last picked date. Both
 * the next button and the skip link go through toStep4. That method validates name and address,
 * then starts step four with the phone number received from the previous step and either the
 * entered values or empty strings.
 */
package com.dravovel.hfyt.register;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class UserRegisterStep3Activity extends CActivity implements View.OnClickListener {
    private UserRegisterStep3Activity instants;

    private EditText reg_name;
    private CheckBox reg_man;
    private CheckBox reg_woman;
    private TextView reg_date;
    private EditText reg_addr;
    private ImageView reg_step3_but;

    private ImageView backImg;
    private TextView jumpOver;
    private String phone;
    /**
     * Holds the last picked date as yyyy-MM-dd; while it is empty the picker opens on today.
     */
    private String birth = "";

    @Override
    protected void LoadFram() {
        setContentView(R.layout.register_layout3);

        instants = this;

        phone = getIntent().getStringExtra("phone");
        reg_name = (EditText)findViewById(R.id.reg3_name);
        reg_man = (CheckBox)findViewById(R.id.reg_man);
        reg_man.setOnClickListener(this);
        reg_woman = (CheckBox)findViewById(R.id.reg_woman);
        reg_woman.setOnClickListener(this);
        reg_date = (TextView)findViewById(R.id.reg3_birth);
        reg_date.setOnClickListener(this);
        reg_addr = (EditText)findViewById(R.id.reg3_addr);
        reg_step3_but = (ImageView)findViewById(R.id.reg_step3_but);
        reg_step3_but.setOnClickListener(this);

        backImg = (ImageView)findViewById(R.id.set_back_img);
        backImg.setOnClickListener(this);
        jumpOver = (TextView)findViewById(R.id.set_skip_img);//跳过
        jumpOver.setOnClickListener(this);

    }

    DatePickerDialog.OnDateSetListener  onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            StringBuffer sbffer = new StringBuffer();
            // DatePicker months are zero-based, hence the +1; for example year 1990, month 2, day
            // 5 gives "1990-03-05".
            sbffer.append(String.format("%d-%02d-%02d",view.getYear(),view.getMonth()+1,view.getDayOfMonth()));
            reg_date.setText(sbffer);
            birth = sbffer.toString();
        }
    };

    @Override
    protected void InitView() {

    }

    @Override
    protected void setId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back_img:
                finish();
                break;
            case R.id.set_skip_img:
                toStep4(true);
                break;
            case R.id.reg_man:
                // Setting both boxes on each tap keeps exactly one checked, like a radio group.
                reg_man.setChecked(true);
                reg_woman.setChecked(false);
                break;
            case R.id.reg_woman:
                reg_man.setChecked(false);
                reg_woman.setChecked(true);
                break;
            case R.id.reg3_birth:
                Dialog setDateDialog = showSetDate();
                setDateDialog.show();
                break;
            case R.id.reg_step3_but:
                sendUserData();
                break;
            default:
                break;
        }
    }


    public void sendUserData(){
        toStep4(false);
    }


    public void toStep4(boolean isSkip){

        String name = "";
        if(reg_name.getText()!=null){
            name = reg_name.getText().toString();
        }

        String name1=name;
        try {
            // Re-decoding the GB2312 bytes as ISO-8859-1 yields one char per byte, so the length
            // below counts a GB2312 Chinese character as two and an ASCII character as one; for
            // example a two-character Chinese name has length 4.
            name1=new String(name1.getBytes("GB2312"),"iso-8859-1");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        // An empty name is allowed; otherwise the name must be 4 to 16 counted bytes. This check
        // and the address check also run on the skip path, which then forwards empty values.
        if("".equals(name1)||(name1.length()>=4&&name1.length()<=16)){   //判断name
            // Stays "-1" when neither box is checked; if both were checked, the woman box wins
            // because it is tested last.
            String sex = "-1";
            if(reg_man.isClickable()){
                if(reg_man.isChecked()){
                    sex = "0";//男
                }
            }
            if(reg_woman.isChecked()){
                sex = "1";//女
            }

            // Shadows the field and reads the date text view, which onDateSet fills with the same
            // string.
            String birth = "";
            if(reg_date.getText()!=null){
                birth = reg_date.getText().toString();
            }

            String addr = "";
            if(reg_addr.getText()!=null){
                addr = reg_addr.getText().toString();
            }

            String addr1 = addr;
            try {
                addr1 = new String(addr1.getBytes("GB2312"),"iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Uses the same byte counting as the name, so the limit is 100 ASCII characters or 50
            // GB2312 Chinese ones.
            if(addr1.length() > 100){
                DialogShow.showMessage(this, "地址长度不能超过100个字符");
                return;
            }

            Intent intent = new Intent(this,UserRegisterStep4Activity.class);
            if(isSkip){
                intent.putExtra("phone", phone);
                intent.putExtra("name", "");
                intent.putExtra("sex", "");
                intent.putExtra("birth", "");
                intent.putExtra("addr", "");
            }else{
                // The raw name and address go forward, not the re-decoded copies used only for
                // length checks.
                intent.putExtra("phone", phone);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("birth", birth);
                intent.putExtra("addr", addr);
            }
            startActivity(intent);

        }else{
            DialogShow.showMessage(this, "姓名长度为4-16个字符");
        }

    }

    /**
     * 显示日期选择框
     */
    public Dialog showSetDate(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(StringUtils.isNotEmpty(birth)){
            // Expects the yyyy-MM-dd form written by onDateSet; the month is turned back to
            // zero-based, so "1990-03-05" opens on year 1990, month 2, day 5.
            String[] ymd = birth.split("-");
            year=Integer.valueOf(ymd[0]);
            month=Integer.valueOf(ymd[1])-1;
            day=Integer.valueOf(ymd[2]);
        }

        return new DatePickerDialog(this, onDateSetListener, year, month, day);
    }

}
