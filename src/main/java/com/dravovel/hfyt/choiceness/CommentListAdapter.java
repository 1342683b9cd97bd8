/*
 * Binds an endless row of full-width comment cards, each showing the first five comments of one
 * album from the static TabHitfmFragment.typeAllList.get(0) album list. getItemCount reports
 * Integer.MAX_VALUE whenever that album list is non-empty, and onBindViewHolder wraps each adapter
 * position back onto an album index with a modulo, so the cards repeat in a cycle. Tapping a card
 * passes the album index to the onCommentClick listener set through setonCommentClick. Tapping a
 * heart sends a praise request through PraiseCommentUtil; the callback writes the new state into
 * that comment object and rebinds every visible card.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.comment.PraiseCommentUtil;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.RelativeDateFormatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Keeps no list of its own: every bind reads the shared static album list, so changes other code
 * makes to that list appear on the next bind.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentListHolder> {
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * The pattern keeps at least one integer digit and exactly one decimal. It is used for counts
     * above 10000 shown in units of ten thousand, so 12345 becomes 1.2345 and formats as 1.2.
     */
    DecimalFormat df_1;
    /**
     * Starts at 720 and is overwritten with the display width each time onCreateViewHolder runs,
     * so getItemWidth returns 720 only before the first holder is created.
     */
    int itemWidth = 720;

    /**
     * Takes the Universal Image Loader singleton, which has to be initialised elsewhere before the
     * first displayImage call.
     */
    public CommentListAdapter(Context context) {
        super();
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Avatar options: corners rounded with a radius of 50 pixels, the default drawable for an
        // empty URI or a failed load, and caching in memory and on disk so repeated binds of the
        // cycling cards can reuse loaded avatars.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(50))
                .showImageForEmptyUri(R.drawable.defaults)
                .showImageOnFail(R.drawable.defaults).cacheInMemory(true)
                .cacheOnDisk(true).build();
        df_1 = new DecimalFormat("######0.0");
    }

    /**
     * Width last applied to an item view; a caller reading it before any holder exists gets the
     * 720 default.
     */
    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public CommentListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the view itself; the layout params
        // set below replace the width the layout file declares.
        View view = LayoutInflater.from(context).inflate(R.layout.hitfm_comment_item, parent, false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Each card takes the full display width and wraps its height, so one card spans the
        // visible width; the same width is cached in itemWidth for getItemWidth.
        int width = wm.getDefaultDisplay().getWidth();
        itemWidth = width;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CommentListHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentListHolder holder, int position) {
        // Maps the virtual position onto an album index: with 3 albums, position 7 gives 7 % 3 =
        // 1, the second album. getItemCount returns 0 for an empty album list, so this modulo is
        // never by zero.
        final int curPostion = position % TabHitfmFragment.typeAllList.get(0).getAlbumlist().size();
        // Declared final so the click handlers below reach the same comment objects after the bind
        // has returned.
        final List<AlbumMode.commentItem> curCommentList = TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(curPostion).getcommentList();
        // A card needs all five slots filled: an album with four or fewer comments gets an
        // invisible card instead, so none of the reads at index 0 to 4 below can run past the
        // list.
        if (curCommentList.size() >= 5) {
            holder.itemView.setVisibility(View.VISIBLE);
            // Set again on every bind because holders are recycled and would otherwise keep the
            // previous album's handler. It reports the album index, not the adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oncommentClick.onClick(curPostion);
                }
            });
            // Slot 1 shows comment 0; slots 2 to 5 below repeat the same steps for comments 1 to 4
            // with their own views.
            imageLoader.displayImage(curCommentList.get(0).getDiscussantIcon(), holder.hitfm_comment_photo1, options);
            holder.hitfm_comment_name1.setText(curCommentList.get(0).getDiscussantName());
            holder.hitfm_comment_time1.setText(RelativeDateFormatUtil.format(curCommentList.get(0).getCreateTime()));
            // Only the exact string "1" draws the filled heart; any other value draws the empty
            // one.
            if (curCommentList.get(0).getIsPraise().equals("1")) {
                holder.hitfm_praise_image1.setImageResource(R.drawable.person_comment_loveon);
            } else
                holder.hitfm_praise_image1.setImageResource(R.drawable.person_comment_love);
            // Shows the text last stored with setPraiseCount, which after a heart tap is the sum
            // the praise callback returned.
            holder.hitfm_praise_count1.setText(curCommentList.get(0).getPraiseCount());
            // Counts above 10000 are shown in units of ten thousand with one decimal. For example,
            // 12345 shows as 1.2万 and 99999 as 10.0万, while exactly 10000 is not above the limit
            // and shows as 10000.
            if (curCommentList.get(0).getDetailsCount() > 10000) {
                double curWan = curCommentList.get(0).getDetailsCount() / (double) 10000;
                holder.tv_comment1.setText(df_1.format(curWan) + "万");
            } else {
                holder.tv_comment1.setText(String.valueOf(curCommentList.get(0).getDetailsCount()));
            }
            holder.hitfm_comment_conent1.setText(curCommentList.get(0).getContent());
            // Heart tap: a user who is not logged in, or has no user data, is handed to
            // CommonTools.loginInfo and no request is sent.
            holder.hitfm_praise_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isLogin && Constants.userMode != null) {

                        // A new PraiseCommentUtil is made for each tap, so each request has its
                        // own listener tied to this slot's comment.
                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String tag, String sum) {
                                if (isSuccess) {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(0).setIsPraise("1");
                                        AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, curCommentList.get(0).getContent(), "评论", "");
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(0).setIsPraise("0");
                                    }
                                } else {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The sum from the callback is stored even when the request
                                // failed. notifyDataSetChanged then rebinds every visible card, so
                                // the heart and count of this slot are redrawn from the updated
                                // comment.
                                curCommentList.get(0).setPraiseCount(sum);
                                notifyDataSetChanged();
                            }
                        });
                        // Sends the comment's id. Whether the result was a praise or an unpraise
                        // is not chosen here; the handler above learns it from tag.
                        praiseUtil.sendSomePraise(curCommentList.get(0).getId(), "0");

                    } else {
                        CommonTools.loginInfo(context);
                    }
                }
            });

            // Slot 2 shows comment 1, with the same avatar, name, time, heart, count and text
            // steps as slot 1.
            imageLoader.displayImage(curCommentList.get(1).getDiscussantIcon(), holder.hitfm_comment_photo2, options);
            holder.hitfm_comment_name2.setText(curCommentList.get(1).getDiscussantName());
            holder.hitfm_comment_time2.setText(RelativeDateFormatUtil.format(curCommentList.get(1).getCreateTime()));
            if (curCommentList.get(1).getIsPraise().equals("1")) {
                holder.hitfm_praise_image2.setImageResource(R.drawable.person_comment_loveon);
            } else
                holder.hitfm_praise_image2.setImageResource(R.drawable.person_comment_love);
            holder.hitfm_praise_count2.setText(curCommentList.get(1).getPraiseCount());
            if (curCommentList.get(1).getDetailsCount() > 10000) {
                double curWan = curCommentList.get(1).getDetailsCount() / (double) 10000;
                holder.tv_comment2.setText(df_1.format(curWan) + "万");
            } else {
                holder.tv_comment2.setText(String.valueOf(curCommentList.get(1).getDetailsCount()));
            }
            holder.hitfm_comment_conent2.setText(curCommentList.get(1).getContent());
            // Heart handler for slot 2; it reads and updates comment 1 only.
            holder.hitfm_praise_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isLogin && Constants.userMode != null) {

                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String tag, String sum) {
                                if (isSuccess) {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(1).setIsPraise("1");
                                        AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, curCommentList.get(1).getContent(), "评论", "");
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(1).setIsPraise("0");
                                    }
                                } else {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                curCommentList.get(1).setPraiseCount(sum);
                                notifyDataSetChanged();
                            }
                        });
                        praiseUtil.sendSomePraise(curCommentList.get(1).getId(), "0");

                    } else {
                        CommonTools.loginInfo(context);
                    }
                }
            });

            // Slot 3 shows comment 2 in the same way.
            imageLoader.displayImage(curCommentList.get(2).getDiscussantIcon(), holder.hitfm_comment_photo3, options);
            holder.hitfm_comment_name3.setText(curCommentList.get(2).getDiscussantName());
            holder.hitfm_comment_time3.setText(RelativeDateFormatUtil.format(curCommentList.get(2).getCreateTime()));
            if (curCommentList.get(2).getIsPraise().equals("1")) {
                holder.hitfm_praise_image3.setImageResource(R.drawable.person_comment_loveon);
            } else
                holder.hitfm_praise_image3.setImageResource(R.drawable.person_comment_love);
            holder.hitfm_praise_count3.setText(curCommentList.get(2).getPraiseCount());
            if (curCommentList.get(2).getDetailsCount() > 10000) {
                double curWan = curCommentList.get(2).getDetailsCount() / (double) 10000;
                holder.tv_comment3.setText(df_1.format(curWan) + "万");
            } else {
                holder.tv_comment3.setText(String.valueOf(curCommentList.get(2).getDetailsCount()));
            }
            holder.hitfm_comment_conent3.setText(curCommentList.get(2).getContent());
            // Heart handler for slot 3; it reads and updates comment 2 only.
            holder.hitfm_praise_image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isLogin && Constants.userMode != null) {

                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String tag, String sum) {
                                if (isSuccess) {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(2).setIsPraise("1");
                                        AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, curCommentList.get(2).getContent(), "评论", "");
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(2).setIsPraise("0");
                                    }
                                } else {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                curCommentList.get(2).setPraiseCount(sum);
                                notifyDataSetChanged();
                            }
                        });
                        praiseUtil.sendSomePraise(curCommentList.get(2).getId(), "0");

                    } else {
                        CommonTools.loginInfo(context);
                    }
                }
            });

            // Slot 4 shows comment 3 in the same way.
            imageLoader.displayImage(curCommentList.get(3).getDiscussantIcon(), holder.hitfm_comment_photo4, options);
            holder.hitfm_comment_name4.setText(curCommentList.get(3).getDiscussantName());
            holder.hitfm_comment_time4.setText(RelativeDateFormatUtil.format(curCommentList.get(3).getCreateTime()));
            if (curCommentList.get(3).getIsPraise().equals("1")) {
                holder.hitfm_praise_image4.setImageResource(R.drawable.person_comment_loveon);
            } else
                holder.hitfm_praise_image4.setImageResource(R.drawable.person_comment_love);
            holder.hitfm_praise_count4.setText(curCommentList.get(3).getPraiseCount());
            if (curCommentList.get(3).getDetailsCount() > 10000) {
                double curWan = curCommentList.get(3).getDetailsCount() / (double) 10000;
                holder.tv_comment4.setText(df_1.format(curWan) + "万");
            } else {
                holder.tv_comment4.setText(String.valueOf(curCommentList.get(3).getDetailsCount()));
            }
            holder.hitfm_comment_conent4.setText(curCommentList.get(3).getContent());
            // Heart handler for slot 4; it reads and updates comment 3 only.
            holder.hitfm_praise_image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isLogin && Constants.userMode != null) {

                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String tag, String sum) {
                                if (isSuccess) {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(3).setIsPraise("1");
                                        AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, curCommentList.get(3).getContent(), "评论", "");
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(3).setIsPraise("0");
                                    }
                                } else {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                curCommentList.get(3).setPraiseCount(sum);
                                notifyDataSetChanged();
                            }
                        });
                        praiseUtil.sendSomePraise(curCommentList.get(3).getId(), "0");

                    } else {
                        CommonTools.loginInfo(context);
                    }
                }
            });

            // Slot 5 shows comment 4, the last index the size check above allows.
            imageLoader.displayImage(curCommentList.get(4).getDiscussantIcon(), holder.hitfm_comment_photo5, options);
            holder.hitfm_comment_name5.setText(curCommentList.get(4).getDiscussantName());
            holder.hitfm_comment_time5.setText(RelativeDateFormatUtil.format(curCommentList.get(4).getCreateTime()));
            if (curCommentList.get(4).getIsPraise().equals("1")) {
                holder.hitfm_praise_image5.setImageResource(R.drawable.person_comment_loveon);
            } else
                holder.hitfm_praise_image5.setImageResource(R.drawable.person_comment_love);
            holder.hitfm_praise_count5.setText(curCommentList.get(4).getPraiseCount());
            if (curCommentList.get(4).getDetailsCount() > 10000) {
                double curWan = curCommentList.get(4).getDetailsCount() / (double) 10000;
                holder.tv_comment5.setText(df_1.format(curWan) + "万");
            } else {
                holder.tv_comment5.setText(String.valueOf(curCommentList.get(4).getDetailsCount()));
            }
            holder.hitfm_comment_conent5.setText(curCommentList.get(4).getContent());
            // Heart handler for slot 5; it reads and updates comment 4 only.
            holder.hitfm_praise_image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isLogin && Constants.userMode != null) {

                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String tag, String sum) {
                                if (isSuccess) {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(4).setIsPraise("1");
                                        AppTracker.trackerSimpleBehaviorMessage(context, AppTracker.ActionType.PRAISE, curCommentList.get(4).getContent(), "评论", "");
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        curCommentList.get(4).setIsPraise("0");
                                    }
                                } else {
                                    if ("1".equals(tag)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                curCommentList.get(4).setPraiseCount(sum);
                                notifyDataSetChanged();
                            }
                        });
                        praiseUtil.sendSomePraise(curCommentList.get(4).getId(), "0");

                    } else {
                        CommonTools.loginInfo(context);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the card keeps its full-width space in the row. The
            // card listener is cleared so a recycled holder does not keep reporting the album it
            // showed before.
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }
    }

    // Practically endless list; positions wrap around the album list in onBindViewHolder.
    @Override
    public int getItemCount() {
        // Both checks must pass before any position is exposed: an empty typeAllList or an empty
        // first album list gives 0 items.
        return TabHitfmFragment.typeAllList.size() > 0 && TabHitfmFragment.typeAllList.get(0).getAlbumlist().size() > 0 ? Integer.MAX_VALUE : 0;
    }


    /**
     * Caches the views of the five comment slots, looked up once per inflated view so binds make
     * no findViewById calls; a name ending in 1 belongs to slot 1, and so on.
     */
    class CommentListHolder extends RecyclerView.ViewHolder {

        /**
         * Each slot has an avatar, a name, a relative time, a heart icon, a praise count, the
         * tv_comment count and the comment text.
         */
        ImageView hitfm_comment_photo1;
        EmojiTextView hitfm_comment_name1;
        TextView hitfm_comment_time1;
        ImageView hitfm_praise_image1;
        TextView hitfm_praise_count1;
        TextView tv_comment1;
        EmojiTextView hitfm_comment_conent1;
        ImageView hitfm_comment_photo2;

        EmojiTextView hitfm_comment_name2;
        TextView hitfm_comment_time2;
        ImageView hitfm_praise_image2;
        TextView hitfm_praise_count2;
        TextView tv_comment2;
        EmojiTextView hitfm_comment_conent2;
        ImageView hitfm_comment_photo3;
        EmojiTextView hitfm_comment_name3;
        TextView hitfm_comment_time3;
        ImageView hitfm_praise_image3;
        TextView hitfm_praise_count3;
        TextView tv_comment3;
        EmojiTextView hitfm_comment_conent3;
        ImageView hitfm_comment_photo4;
        EmojiTextView hitfm_comment_name4;
        TextView hitfm_comment_time4;
        ImageView hitfm_praise_image4;
        TextView hitfm_praise_count4;
        TextView tv_comment4;
        EmojiTextView hitfm_comment_conent4;
        ImageView hitfm_comment_photo5;
        EmojiTextView hitfm_comment_name5;
        TextView hitfm_comment_time5;
        ImageView hitfm_praise_image5;
        TextView hitfm_praise_count5;
        TextView tv_comment5;
        EmojiTextView hitfm_comment_conent5;


        /**
         * The casts expect hitfm_comment_item to declare each id with a matching view type; a
         * mismatch fails here, when the holder is created, not during a bind.
         */
        public CommentListHolder(View view) {
            super(view);
            hitfm_comment_photo1 = (ImageView) view.findViewById(R.id.hitfm_comment_photo1);
            hitfm_comment_name1 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_name1);
            hitfm_comment_time1 = (TextView) view.findViewById(R.id.hitfm_comment_time1);
            hitfm_praise_image1 = (ImageView) view.findViewById(R.id.hitfm_praise_image1);
            hitfm_praise_count1 = (TextView) view.findViewById(R.id.hitfm_praise_count1);
            tv_comment1 = (TextView) view.findViewById(R.id.tv_comment1);
            hitfm_comment_conent1 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_conent1);
            hitfm_comment_photo2 = (ImageView) view.findViewById(R.id.hitfm_comment_photo2);

            hitfm_comment_name2 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_name2);
            hitfm_comment_time2 = (TextView) view.findViewById(R.id.hitfm_comment_time2);
            hitfm_praise_image2 = (ImageView) view.findViewById(R.id.hitfm_praise_image2);
            hitfm_praise_count2 = (TextView) view.findViewById(R.id.hitfm_praise_count2);
            tv_comment2 = (TextView) view.findViewById(R.id.tv_comment2);
            hitfm_comment_conent2 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_conent2);
            hitfm_comment_photo3 = (ImageView) view.findViewById(R.id.hitfm_comment_photo3);

            hitfm_comment_name3 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_name3);
            hitfm_comment_time3 = (TextView) view.findViewById(R.id.hitfm_comment_time3);
            hitfm_praise_image3 = (ImageView) view.findViewById(R.id.hitfm_praise_image3);
            hitfm_praise_count3 = (TextView) view.findViewById(R.id.hitfm_praise_count3);
            tv_comment3 = (TextView) view.findViewById(R.id.tv_comment3);
            hitfm_comment_conent3 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_conent3);
            hitfm_comment_photo4 = (ImageView) view.findViewById(R.id.hitfm_comment_photo4);

            hitfm_comment_name4 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_name4);
            hitfm_comment_time4 = (TextView) view.findViewById(R.id.hitfm_comment_time4);
            hitfm_praise_image4 = (ImageView) view.findViewById(R.id.hitfm_praise_image4);
            hitfm_praise_count4 = (TextView) view.findViewById(R.id.hitfm_praise_count4);
            tv_comment4 = (TextView) view.findViewById(R.id.tv_comment4);
            hitfm_comment_conent4 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_conent4);
            hitfm_comment_photo5 = (ImageView) view.findViewById(R.id.hitfm_comment_photo5);

            hitfm_comment_name5 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_name5);
            hitfm_comment_time5 = (TextView) view.findViewById(R.id.hitfm_comment_time5);
            hitfm_praise_image5 = (ImageView) view.findViewById(R.id.hitfm_praise_image5);
            hitfm_praise_count5 = (TextView) view.findViewById(R.id.hitfm_praise_count5);
            tv_comment5 = (TextView) view.findViewById(R.id.tv_comment5);
            hitfm_comment_conent5 = (EmojiTextView) view.findViewById(R.id.hitfm_comment_conent5);

        }
    }

    /**
     * Stays null until setonCommentClick is called. The card handlers read it when tapped, not
     * when bound, so a listener set later still applies to cards already on screen.
     */
    onCommentClick oncommentClick;

    /**
     * Returns the listener set through setonCommentClick, or null before one is set.
     */
    public onCommentClick getonItemClick() {
        return oncommentClick;
    }

    public void setonCommentClick(onCommentClick oncommentClick) {
        this.oncommentClick = oncommentClick;
    }


    /**
     * Receives the album index within typeAllList.get(0).getAlbumlist(), already reduced by the
     * modulo, so it can index that list directly.
     */
    public interface onCommentClick {
        void onClick(int position);
    }
}
