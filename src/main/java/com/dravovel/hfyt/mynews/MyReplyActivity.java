/*
 * Lets the user type a reply to the person named in the "name" extra and hands the text back to
 * the caller under "content" with result code 101; nothing is sent from here.
 */
package com.dravovel.hfyt.mynews;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.util.DialogShow;

/**
* @ClassName: MyReplyActivity 
* @Description: 回复评论
 */
public class MyReplyActivity extends CActivity implements View.OnClickListener {          

    private ImageView replyBut;// 回复按钮
    private EmojiEditText replyContent;// 回复内容
    private String userName;
    
    @Override
    protected void InitView() {
        
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.myreply_layout);
        userName = getIntent().getStringExtra("name");
        replyContent = (EmojiEditText) findViewById(R.id.reply_content);
        replyContent.setHint("回复 "+userName+" :");
        replyBut = (ImageView) findViewById(R.id.reply_but);
        replyBut.setOnClickListener(this);
    }

    public void commitReply(){
    
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reply_but:
            // Empty input shows a dialog and keeps the screen open.
            if(null == replyContent.getText().toString() || replyContent.getText().toString().length() == 0){
                DialogShow.showMessage(this, "回复不能为空");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("content", replyContent.getText().toString());
            // The caller must check for result code 101 to receive the reply text.
            setResult(101, intent);
            finish();
            break;
        default:
            break;
        }
    }
}
