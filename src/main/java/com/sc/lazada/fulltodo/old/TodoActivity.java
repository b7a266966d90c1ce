package com.sc.lazada.fulltodo.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.seller.app.core.middleware.common.SpUtils;
import com.seller.app.base.middleware.kit.utils.AppUtils;
import base.ui.widget.motion.anim.FlipAnimation;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

public class TodoActivity extends AbsBaseActivity implements INewTodoView {
    public static final String TAG = TodoActivity.class.getSimpleName();
    private TextView sellerName;
    private TextView letterContent;
    private View rootView;
    private View coverFront;
    private View coverBack;
    public View btnNext;
    private View envelopContent;
    public View envelopContainer;
    public TextView index;
    public View next;
    public View prev;
    public View close;
    private ViewPager viewPager;

    /**
     * Current pager page: Next changes it, onPageSelected overwrites it, and a reload reuses it to
     * restore the page.
     */
    public int curPageIndex = 0;

    /**
     * Replaced on every non-empty response because setupPager builds a new adapter; null until the
     * first such response.
     */
    public TodoCardPagerAdapter todoAdapter;
    private NewTodoPresenter presenter;
    /**
     * Copied from the response context; on the last page it decides between showing close
     * (verified) and prev (not verified).
     */
    public boolean mVerified;
    private String userId;
    /**
     * Returned to the caller by finish; stays false until a response shows every card finished.
     */
    private boolean allTaskFinished;

    /**
     * Flips the front cover after 1 s and the back cover after 1.7 s, while the content slide-out
     * and the container drop start right away; the paging controls appear only when the slide-out
     * ends.
     */
    private void startEnvelopAnimation() {

        AppUtils.postDelayed(() -> {
            animateCoverFront();
        }, 1000);

        AppUtils.postDelayed(() -> {
            animateCoverBack();
        }, 1700);

        // The cast needs the anim resource's root to be a translate element, otherwise a
        // ClassCastException is thrown.
        final TranslateAnimation envelopContentAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_envelop_content_out);
        envelopContentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnNext.setVisibility(View.VISIBLE);
                index.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);

                // The envelope stage offers only Next, so prev and close stay hidden.
                prev.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                // Before the pager is shown the label counts every card, e.g. 4 for four cards;
                // once the envelope is gone it drops to the count minus one.
                index.setText(String.valueOf(todoAdapter.getCount()));
                envelopContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        envelopContent.startAnimation(envelopContentAnim);

        final TranslateAnimation envelopContainerAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_envelop_down);
        envelopContainer.startAnimation(envelopContainerAnim);
    }

    /**
     * Wraps the cards in a new adapter and installs the listener that keeps the controls matched
     * to the selected page.
     */
    private void setupPager(List<TodoCard> list) {
        todoAdapter = new TodoCardPagerAdapter(this, list);

        viewPager.setAdapter(todoAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                curPageIndex = index;
                // Last page: the counter and next arrow disappear; a verified user gets close, an
                // unverified one gets prev.
                if (index == todoAdapter.getCount() - 1) {
                    TodoActivity.this.index.setVisibility(View.GONE);
                    TodoActivity.this.next.setVisibility(View.GONE);

                    if (mVerified) {
                        TodoActivity.this.close.setVisibility(View.VISIBLE);
                        TodoActivity.this.prev.setVisibility(View.GONE);
                    } else {
                        TodoActivity.this.prev.setVisibility(View.VISIBLE);
                        TodoActivity.this.close.setVisibility(View.GONE);
                    }
                } else {
                    TodoActivity.this.prev.setVisibility(View.GONE);

                    TodoActivity.this.index.setVisibility(View.VISIBLE);
                    TodoActivity.this.next.setVisibility(View.VISIBLE);
                    TodoActivity.this.close.setVisibility(View.GONE);
                    // Shows how many cards come after this one, e.g. with 5 cards on page 1 it
                    // reads 5 - 1 - 1 = 3.
                    TodoActivity.this.index.setText(String.valueOf(todoAdapter.getCount() - curPageIndex - 1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void animateCoverFront() {
        Animation flipAnimation = new FlipAnimation(true);
        flipAnimation.setRepeatCount(0);
        // fillAfter keeps the view in its end state once the animation finishes.
        flipAnimation.setFillAfter(true);
        coverFront.startAnimation(flipAnimation);
    }

    private void animateCoverBack() {
        // The front is hidden and the back shown before the back's flip starts, so only one cover
        // is visible at a time.
        coverFront.setVisibility(View.GONE);
        coverBack.setVisibility(View.VISIBLE);
        Animation flipAnimation = new FlipAnimation(false);
        flipAnimation.setFillAfter(true);
        flipAnimation.setRepeatCount(0);
        coverBack.startAnimation(flipAnimation);
    }

    /**
     * While the envelope is visible, Next swaps it for the pager with an out/in animation pair and
     * resets to page 0. Afterwards it moves forward while the next arrow is visible, and back one
     * page when the arrow is hidden, which happens only on the last page.
     */
    private void onNextClicked(View v) {
        if (envelopContainer.getVisibility() == View.VISIBLE) {
            // Stops any drop-down animation still running so that the exit animation replaces it.
            envelopContainer.clearAnimation();
            viewPager.setVisibility(View.VISIBLE);
            final TranslateAnimation envelopOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_envelop_out);
            TranslateAnimation todoCardInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_todo_card_int);
            envelopContainer.startAnimation(envelopOutAnim);
            viewPager.startAnimation(todoCardInAnim);
            envelopOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    envelopContainer.clearAnimation();
                    envelopContainer.setVisibility(View.GONE);
                    // With the envelope gone the pager is on page 0, so the label shows count - 1
                    // cards left, e.g. 3 for four cards.
                    index.setText(String.valueOf(todoAdapter.getCount() - 1));
                    curPageIndex = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            if (next.getVisibility() == View.VISIBLE) {
                // The pre-increment updates curPageIndex before the pager moves, and
                // onPageSelected then sets it to the same value.
                viewPager.setCurrentItem(++curPageIndex);
            } else {
                viewPager.setCurrentItem(--curPageIndex);
            }
        }
    }

    private void onCloseClicked(View v){
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes Back, so it never reaches the default handling that would close
        // the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        // If the screen closes before any response arrives, the flag is still the default false.
        result.putExtra("allTaskFinished", allTaskFinished);
        setResult(Activity.RESULT_OK, result);
        super.finish();
        // Zero resource ids turn off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_todo);
        rootView = findViewById(R.id.root);

        coverFront = findViewById(R.id.cover_front);
        coverBack = findViewById(R.id.cover_back);
        btnNext = findViewById(R.id.btn_next);
        envelopContainer = findViewById(R.id.container_envelop);
        envelopContent = findViewById(R.id.envelop_content);
        index = findViewById(R.id.tv_index);
        next = findViewById(R.id.next);
        prev = findViewById(R.id.prev);
        close = findViewById(R.id.close);
        viewPager = findViewById(R.id.vp);

        sellerName = findViewById(R.id.tv_seller_name);
        letterContent = findViewById(R.id.letter_content_tv);

        // The presenter only holds this view; the list is requested in onResume, so it is fetched
        // again each time the screen comes to the front.
        presenter = new NewTodoPresenter(this);

        sellerName.setText(LoginModule.getInstance().getShopName());

        userId = LoginModule.getInstance().getUserId();

        btnNext.setOnClickListener(v -> onNextClicked(v));
        close.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public void onResponseSuccess(NewTodoModule result) {
        // A null result means the request failed, because the presenter reports errors that way;
        // an empty list also leaves the screen untouched.
        if (result == null || result.data == null || result.data.size() == 0) {
            return;
        }
        List<TodoCard> list = new ArrayList<>();

        // setup cards
        for (int i = 0; i < result.data.size(); i++) {
            // Each card gets the total count and its own position so that it can draw its
            // indicator dots.
            TodoCard todoCard = new TodoCard(this);
            todoCard.setData(result.data.get(i), result.data.size(), i);
            list.add(todoCard);
        }
        setupPager(list);

        allTaskFinished = todoAdapter.allCardsFinished();
        // The editors are applied here, so these values are persisted per user.
        SpUtils.getEditor(userId).putBoolean("allTaskFinished", allTaskFinished).apply();

        mVerified = result.context.verified;
        SpUtils.getEditor(userId).putBoolean("newTodoVerified", mVerified).apply();
        // A verified user whose tasks are all finished has nothing to see, so the screen closes at
        // once and reports true.
        if (mVerified && allTaskFinished) {
            finish();
            return;
        }
        // ARGB colour: black with alpha 0x4D, about 30% opacity.
        rootView.setBackgroundColor(0x4D000000);

        // When the pager or the envelope is already showing, the new adapter is shown at
        // curPageIndex and the envelope is hidden without replaying its animation.
        if (viewPager.getVisibility() == View.VISIBLE || envelopContainer.getVisibility() == View.VISIBLE) {
            viewPager.setCurrentItem(curPageIndex);
            viewPager.setVisibility(View.VISIBLE);
            envelopContainer.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            // Verified users skip the envelope and land on the first card with the label at size -
            // 1, e.g. 2 for three items; the envelope is INVISIBLE rather than VISIBLE, so Next
            // pages through the cards instead of repeating the swap.
            if (result.context.verified) {
                envelopContainer.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                prev.setVisibility(View.GONE);
                index.setText(String.valueOf(result.data.size() - 1));
                index.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
            } else {
                startEnvelopAnimation();
            }
        }
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadTodoList();
    }

    @Override
    public void onFinishNetJob() {
    }

    public class TodoCardPagerAdapter extends PagerAdapter {

        private Context context;
        private List<TodoCard> cards;

        public TodoCardPagerAdapter(Context context, List<TodoCard> cards) {
            this.context = context;
            this.cards = cards;
        }

        /**
         * Also true for an empty list, because the loop then finds no unfinished card.
         */
        public boolean allCardsFinished() {
            for (TodoCard card : cards) {
                if (!card.isFinished()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(cards.get(position));
        }

        @NonNull
        @Override
        public TodoCard instantiateItem(@NonNull ViewGroup container, int position) {
            TodoCard card = cards.get(position);
            container.addView(card);
            return card;
        }

        /**
         * Marks every card whose type matches id as complete, then asks the pager to refresh.
         */
        public void updateCompleteState(int id) {
            for (TodoCard card : cards) {
                card.updateCompleteState(id);
            }
            notifyDataSetChanged();
        }
    }
}
