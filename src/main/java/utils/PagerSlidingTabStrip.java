/*
 * Draws a row of equal-width tabs for a ViewPager and keeps them in step with paging. setViewPager
 * stores the pager, hooks a page-change listener and builds one tab per adapter page. Tab clicks
 * call setCurrentItem, and the listener's callbacks update currentPosition and
 * currentPositionOffset, scroll the matching tab toward the middle and request a redraw. onDraw
 * reads those two fields to slide the indicator between tabs. Style setters either redraw or
 * restyle the tabs already built through updateTabStyles.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of tabs shown above a ViewPager: one tab per page (a text tab from getPageTitle, or an icon
 * tab when the adapter implements IconTabProvider). Tapping a tab selects its page, and an
 * indicator is drawn under the current tab, over a full-width underline.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Adapters implementing this get icon tabs instead of text tabs.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * Number of tabs built from the adapter; scrollToChild and onDraw do nothing while it is 0, so
     * an empty adapter draws no strip.
     */
    private int tabCount;
    private int currentPosition = 0;
    /**
     * Fraction, from 0 to 1, of the way from the page at currentPosition to the next one, as the
     * pager reports it while scrolling.
     */
    private float currentPositionOffset = 0f;

    private Paint rectPaint;
    private Paint dividerPaint;

    /**
     * ARGB colours; the 0x1A alpha makes the underline and dividers faint.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;

    private boolean textAllCaps = true;

    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;
    private int textSize;

    /**
     * 0 means no background resource, and updateTabStyles then leaves each tab's background as it
     * is.
     */
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stretches the tab container to the strip's width, so the weighted tabs share it when
        // they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this call no underline, indicator or
        // divider would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // These sizes are converted from dp to pixels once; the setters below take pixels
        // directly.
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        dividerWidth = dp(1);
        // Stored in pixels and applied with COMPLEX_UNIT_PX, so the 12sp size is not scaled a
        // second time.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // During a swipe, position is the page at the left edge and positionOffset how far the
        // next page has come in; storing both lets onDraw interpolate.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToChild(position);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling stops, the stored state snaps to the selected page with no
                // offset, so the indicator rests exactly under one tab.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentPosition = PagerSlidingTabStrip.this.pager.getCurrentItem();
                    currentPositionOffset = 0f;
                    scrollToChild(currentPosition);
                    invalidate();
                }
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Clearing first keeps the tabs from doubling when the list is rebuilt.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            if (pager.getAdapter() instanceof IconTabProvider) {
                ImageButton tab = new ImageButton(getContext());
                tab.setImageResource(((IconTabProvider) pager.getAdapter()).getPageIconResId(i));
                addTab(i, tab);
            } else {
                TextView tab = new TextView(getContext());
                // Text tabs need a non-null title from the adapter, since toString is called on
                // it.
                tab.setText(pager.getAdapter().getPageTitle(i).toString());
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                addTab(i, tab);
            }
        }

        // Starts the indicator under the page the pager already shows.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                v.setBackgroundResource(tabBackgroundResId);
            }
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(textColor);
                tab.setAllCaps(textAllCaps);
            }
        }
        invalidate();
    }

    private void scrollToChild(int position) {
        // Skips positions with no tab, such as pages added after the tabs were built.
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab: with a 400px strip and a tab at left 600 and width 200, target = 600 -
        // (400 - 200) / 2 = 500; targets below 0 are clamped to 0.
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // Trait sous tout le bandeau
        rectPaint.setColor(underlineColor);
        // Uses the container's width, not the view's, so the line spans every tab even when the
        // strip is scrolled.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Indicateur sous l'onglet courant, glissant vers le suivant pendant le défilement
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends toward the next tab: offset 0.25, current tab 0 to 100 and next 100 to 200 give
        // an indicator from 25 to 125. The last tab has no next one, so it is never blended.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Séparateurs entre les onglets
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab but the last, inset by dividerPadding at top
        // and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Colour and height setters only invalidate, since onDraw reads these fields on each draw.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Setters that change tab views restyle the tabs already built, so they apply without
     * rebuilding.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
