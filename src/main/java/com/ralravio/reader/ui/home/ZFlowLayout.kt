/*
 * Lays out children left to right in rows and starts a new row when the next child, with its
 * horizontal margins, would pass the available width. onMeasure measures every child and adds up
 * row heights and the widest row to size the container. onLayout then repeats the same wrapping
 * test on those measured sizes. It fills childRows and rowHeights, then places each row below the
 * previous one with the children's margins applied. Every child must carry MarginLayoutParams,
 * because both passes cast to that type.
 */
package com.ralravio.reader.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class ZFlowLayout : ViewGroup {
    /**
     * One list of views per row. It is cleared and rebuilt on every onLayout call, so it only
     * reflects the most recent layout pass.
     */
    private val childRows: MutableList<List<View?>> = ArrayList()

    /**
     * Parallel to childRows: entry i holds the tallest child height plus vertical margins in row
     * i, which is used to step down to the next row.
     */
    private val rowHeights: MutableList<Int> = ArrayList()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        // XML-inflated children get margin-aware params here, which lets the MarginLayoutParams
        // casts in onMeasure and onLayout succeed.
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        childRows.clear()
        rowHeights.clear()
        val width: Int = width
        var lineHeight: Int = 0
        var lineWidth: Int = 0
        var childrenInLine: MutableList<View?> = ArrayList()
        val cCount: Int = childCount
        for (i in 0..<cCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as MarginLayoutParams
            val cWidth = child.measuredWidth
            val cHeight = child.measuredHeight

            // Wrap test against the view's own width. With width 300 and lineWidth 250, a 40-wide
            // child with 10 margins on each side needs 310, so the current row is closed and this
            // child starts a new one.
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                rowHeights.add(lineHeight)
                lineWidth = 0
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin
                childRows.add(childrenInLine)
                childrenInLine = ArrayList()
            }

            lineWidth += cWidth + lp.leftMargin + lp.rightMargin
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin)
            childrenInLine.add(child)
        }
        // The loop only closes a row when a child overflows, so the last row is added here. With
        // no children this adds one empty row of height 0.
        rowHeights.add(lineHeight)
        childRows.add(childrenInLine)

        var top: Int = 0
        var left: Int
        val row: Int = childRows.size

        for (i in 0..<row) {
            val lineViews = childRows[i]
            lineHeight = rowHeights[i]
            left = 0
            for (j in lineViews.indices) {
                val child = lineViews[j]!!
                // GONE children are skipped when placing, but the grouping pass above still
                // counted their width and height.
                if (child.getVisibility() != GONE) {
                    val lp: MarginLayoutParams = child.getLayoutParams() as MarginLayoutParams
                    val lc = left + lp.leftMargin
                    val tc = top + lp.topMargin
                    val rc = lc + child.getMeasuredWidth()
                    val bc = tc + child.getMeasuredHeight()

                    child.layout(lc, tc, rc, bc)

                    left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                }
            }
            // The next row starts below this row's tallest child, including its margins.
            top += lineHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        var width = 0
        var height = 0
        var lineWidth = 0
        var lineHeight = 0
        val cCount = getChildCount()

        for (i in 0..<cCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.getLayoutParams() as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // Same wrap rule as onLayout, but it compares against the spec size instead of the
            // final width. On overflow, the finished row's width and height are folded into the
            // totals.
            if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth)
                lineWidth = childWidth
                height += lineHeight
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = Math.max(lineHeight, childHeight)
            }

            // The last child closes the open row. Otherwise its width and height would never reach
            // the totals.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth)
                height += lineHeight
            }
        }
        // EXACTLY keeps the parent's size. Any other mode reports the computed content size, for
        // example two rows of 50 and 60 give a height of 110.
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width,
            if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height
        )
    }
}
