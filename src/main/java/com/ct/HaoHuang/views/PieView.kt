/*
 * Draws a pie chart from a list of slice fractions and matching colors, with an optional leader
 * line and two-line label beside each slice. The constructors run init, which converts dp sizes
 * and builds the shared Paint, then initData, which loads four default slices and measures the
 * text bounds used as the label margin. onMeasure and onDraw both reserve that margin around the
 * circle. onDraw lays the slices clockwise from 0°, dealPoint finds each slice's mid-arc point,
 * and dealRateText draws the label from that point. updateDate swaps in new data, rebuilds the
 * paint and redraws.
 */
package com.ct.HaoHuang.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.ct.HaoHuang.utils.DpUtil
import java.text.DecimalFormat

class PieView : View {
    private var mChangeAngle = 0f
    /**
     * Degrees subtracted from every drawn slice sweep; nothing here assigns it, so slices are
     * drawn at full size.
     */
    private var offset = 0

    /**
     * Parallel lists: slice i uses mRateList[i] as a fraction of the full circle (0.3 means 108°)
     * and mColorList[i] as its color, so the color list must be at least as long as the rate list.
     */
    private var mColorList: MutableList<Int> = ArrayList()
    private var mRateList: MutableList<Float> = ArrayList()

    private var startAngle = 0
    private var sign = 0
    private var radius = 0f
    private var centerPointRadius = 0
    private var xOffset = 0
    private var yOffset = 0
    private var showRateSize = 0f // 扇形旁边百分数字体的大小
    /**
     * Bounds of the first rate written as text plus "%". Its width and height set the horizontal
     * and vertical label margin kept around the circle when measuring, drawing and choosing a
     * label side.
     */
    private var textRect: Rect? = null
    /**
     * One Paint is shared by slices, dots, leader lines and labels, so each step sets the color,
     * style and alignment it needs before drawing.
     */
    private var mPaint: Paint? = null
    private var isShowRateText = true //是否显示扇形旁边的百分比
    private var paintPosition = 0
    private var lastPoint: Point? = null
    private var textSize = 20f

    lateinit var mContext: Context
    private var isAnimation = false

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        // init must run before initData because initData measures text with the Paint that init
        // creates; the rate list is still empty here, so init skips its own measuring.
        init()
        initData()
    }

    private fun initData() {
        val rate = floatArrayOf(30f, 25f, 35f, 10f)
        val colors = intArrayOf(
            Color.parseColor("#FF7336"),
            Color.parseColor("#FFAA4C"),
            Color.parseColor("#19BA98"), Color.parseColor("#6375ED")
        )
        val length = rate.size
        for (i in 0 until length) {
            // Stored as fractions, so 30 becomes 0.3.
            mRateList.add((rate[i] / 100))
            mColorList.add(colors[i])
        }
        textRect = Rect()
        if (mRateList.size > 0) {
            mPaint!!.getTextBounds(
                mRateList.get(0).toString() + "%",
                0,
                (mRateList.get(0)
                    .toString() + "%").length,
                textRect!!
            )
        }
    }

    private fun init() {
        radius = DpUtil.dp2px(mContext, 110).toFloat()
        centerPointRadius = DpUtil.dp2px(mContext, 2)
        xOffset = DpUtil.dp2px(mContext, 20)
        yOffset = DpUtil.dp2px(mContext, 10)
        showRateSize = DpUtil.dp2px(mContext, 13).toFloat()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.color = Color.RED
        mPaint!!.isAntiAlias = true
        mPaint!!.style = Paint.Style.FILL
        mPaint!!.textSize = showRateSize
        // True when called from updateDate, so the margin follows the new first rate.
        if (mRateList.size > 0) {
            textRect = Rect()
            mPaint!!.getTextBounds(
                mRateList.get(0).toString() + "%",
                0,
                (mRateList.get(0)
                    .toString() + "%").length,
                textRect!!
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //获得控件属性的模式和尺寸大小
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode == MeasureSpec.AT_MOST) {
            // With AT_MOST the size is the circle diameter, plus the dot radius on both sides, the
            // horizontal padding and twice the label margin; height uses the text height and width
            // uses the text width.
            heightSize =
                (radius * 2).toInt() + centerPointRadius * 2 + paddingLeft + paddingRight + (xOffset + yOffset + textRect!!.height()) * 2
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize =
                (radius * 2).toInt() + centerPointRadius * 2 + paddingLeft + paddingRight + (xOffset + yOffset + textRect!!.width()) * 2
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Square of side 2*radius shifted by the label margin, so its center sits at radius +
        // centerPointRadius + xOffset + yOffset plus the text width (x) or text height (y).
        val rectF = RectF(
            (0 + centerPointRadius + (xOffset + yOffset + textRect!!.width())).toFloat(),
            (0 + centerPointRadius + (xOffset + yOffset + textRect!!.height())).toFloat(),
            (radius * 2 + centerPointRadius + (xOffset + yOffset + textRect!!.width())).toFloat(),
            (radius * 2 + centerPointRadius + (xOffset + yOffset + textRect!!.height())).toFloat()
        )
        val mPointList: MutableList<Point> = ArrayList()
        // Every draw starts the first slice at 0°.
        startAngle = 0
        for (i in mRateList.indices) {
            // Reset to FILL because dealRateText leaves the paint in STROKE after the previous
            // slice.
            mPaint!!.style = Paint.Style.FILL
            mPaint!!.color = mColorList[i]
            // Angles follow Android's convention: 0° points right and angles grow clockwise.
            canvas.drawArc(
                rectF,
                startAngle.toFloat(),
                ((mRateList[i] * 360).toInt() - offset).toFloat(),
                true,
                mPaint!!
            )
            if (isShowRateText) {
                // Half the sweep gives the middle of the slice's arc; for the default 0.3 slice
                // starting at 0° that is 54°.
                dealPoint(
                    rectF,
                    startAngle.toFloat(),
                    ((mRateList[i] * 360 - offset) / 2).toFloat(),
                    mPointList
                )
                // dealPoint appends one point per slice in loop order, so index i matches this
                // slice.
                val point = mPointList[i]
                mPaint!!.color = Color.WHITE
                // 绘制出扇形弧度中点
                canvas.drawCircle(
                    point.x.toFloat(),
                    point.y.toFloat(),
                    centerPointRadius.toFloat(),
                    mPaint!!
                )
                dealRateText(canvas, point, i, mPointList)
            }
            // Advances by truncated whole degrees, so 0.333 adds 119 rather than 119.88, and small
            // gaps can build up at the end of the circle.
            startAngle += (mRateList[i] * 360).toInt()
        }


    }

    private fun dealRateText(
        canvas: Canvas,
        point: Point,
        i: Int,
        mPointList: List<Point>
    ) {
        if (i == 0) {
            lastPoint = mPointList[0]
        } else {
            lastPoint = mPointList[i - 1]
        }
        // Two segments for drawLines: from the point to the elbow, then from the elbow to the end
        // where the text is anchored.
        val floats = FloatArray(8)
        floats[0] = point.x.toFloat()
        floats[1] = point.y.toFloat()
        // A point on or to the right of the circle's center x goes to the right side; LEFT
        // alignment makes the text extend away from the pie.
        if (point.x.toFloat() >=
            radius + centerPointRadius + (xOffset + yOffset + textRect!!.width())
        ) { //在右边
            mPaint!!.textAlign = Paint.Align.LEFT
            //绘制折线
            floats[6] = (point.x + xOffset).toFloat()
            // The upper half bends the line up by yOffset and the lower half bends it down.
            if (point.y.toFloat() <= radius + centerPointRadius + (xOffset + yOffset + textRect!!.height())) {
                floats[2] = (point.x + yOffset).toFloat()
                floats[3] = (point.y - yOffset).toFloat()
                floats[4] = (point.x + yOffset).toFloat()
                floats[5] = (point.y - yOffset).toFloat()
                floats[7] = (point.y - yOffset).toFloat()
            } else {
                floats[2] = (point.x + yOffset).toFloat()
                floats[3] = (point.y + yOffset).toFloat()
                floats[4] = (point.x + yOffset).toFloat()
                floats[5] = (point.y + yOffset).toFloat()
                floats[7] = (point.y + yOffset).toFloat()
            }
        } else { // 在左边
            mPaint!!.textAlign = Paint.Align.RIGHT
            floats[6] = (point.x - xOffset).toFloat()
            // On the left, the upper/lower test compares against radius + centerPointRadius
            // without the text-height margin used on the right.
            if (point.y.toFloat() <= radius + centerPointRadius) {
                floats[2] = (point.x - yOffset).toFloat()
                floats[3] = (point.y - yOffset).toFloat()
                floats[4] = (point.x - yOffset).toFloat()
                floats[5] = (point.y - yOffset).toFloat()
                floats[7] = (point.y - yOffset).toFloat()
            } else {
                floats[2] = (point.x - yOffset).toFloat()
                floats[3] = (point.y + yOffset).toFloat()
                floats[4] = (point.x - yOffset).toFloat()
                floats[5] = (point.y + yOffset).toFloat()
                floats[7] = (point.y + yOffset).toFloat()
            }
        }
        mPaint!!.color = Color.parseColor("#b69b4f")
        canvas.drawLines(floats, mPaint!!)
        // show text
        mPaint!!.style = Paint.Style.STROKE
        if (mRateList.size > 0) {

            var text = "安装中"
            // Fixed label centered vertically on the line end, with the percentage drawn one text
            // size below it.
            canvas.drawText(
                text,
                floats[6],
                floats[7] + textRect!!.height() / 2,
                mPaint!!
            )
            text =
                getFormatPercentRate(mRateList[i] * 100) + "%"
            canvas.drawText(
                text,
                floats[6],
                floats[7] + textRect!!.height() / 2 + showRateSize,
                mPaint!!
            )
            Log.e("floats[67]","floats[6]"+floats[6]+"floats[7]"+floats[7]+textRect!!.height() / 2)
        }
    }

    /**
     * The arc ends at startAngle + sweepAngle, so the position at the full path length is that end
     * point.
     */
    private fun dealPoint(rectF: RectF,startAngle: Float, sweepAngle: Float,mPointList: MutableList<Point>) {
        val path = Path()
        path.addArc(rectF, startAngle, sweepAngle)
        val measure = PathMeasure(path, false)
        val coords = floatArrayOf(0f, 0f)
        measure.getPosTan(measure.length / 1, coords, null)
        val x = coords[0]
        val y = coords[1]
        // Rounded to whole pixels for drawing the dot and the leader line.
        val point = Point(Math.round(x), Math.round(y))
        mPointList.add(point)
    }

    /**
     * Keeps the caller's lists by reference, so later changes to them show up at the next draw;
     * init then recreates the Paint and remeasures the label margin from the new first rate before
     * redrawing.
     */
    fun updateDate(rateList: MutableList<Float>,colorList: MutableList<Int>,isShowRateText:Boolean){
        this.isShowRateText = isShowRateText
        this.mRateList = rateList
        this.mColorList = colorList
        init()
        invalidate()
    }

    fun getFormatPercentRate(dataValue: Float): String {
        // The ".00" pattern forces two decimals and drops a leading zero, so 30 gives "30.00" and
        // 0.5 gives ".50".
        val decimalFormat = DecimalFormat(".00")
        return decimalFormat.format(dataValue)
    }
}
