/*
 * Draws one of four kinds of maths figure on a custom Android view: a polynomial curve, a
 * homographic curve y = (ax+b)/(cx+d), a trigonometric circle showing the solution arc of a sine
 * or cosine inequality, or a complex plane where a tapped point is labelled as a+bi. setType picks
 * the mode flags, then setParms reads the list for that mode, so setType must come first. setParms
 * precomputes either the sampled points in mPath or the angle and its labels. onDraw maps graph
 * units to pixels through the shared posX/posY pan offset and scaleX/scaleY, which it resets on
 * the first draw after setParms. Touches pan the graph, or in complex mode move the labelled
 * point.
 */
package fr.lorvitec.mathsaulycee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MySurfaceView extends View {
    private TextPaint mTextPaint;
    private Paint mPaint, mResultPaint, mFillPaint;
    /**
     * Last touch position in pixels; ACTION_MOVE advances it only by the whole pixels it consumed.
     */
    private float mX0, mY0;
    /**
     * Pan offset in graph units, subtracted from the screen centre in every unit-to-pixel
     * conversion; onTouchEvent keeps posX within -5..5 but leaves posY unbounded.
     */
    private float posX, posY;
    boolean mPoly; // vs : cercle, ou hyperbole
    boolean mHomo;
    boolean mCpl;
    boolean mTrigo;
    private Paint mDashPaint;
    /**
     * Pixels per graph unit, equal on both axes, set in onDraw from the smaller view side.
     */
    private float scaleX, scaleY;
    /**
     * Sampling domain used by computePoly and computeHomo.
     */
    final float minX = -10 , maxX = 10; // default x centré en 0
    /**
     * Graph units that fit across the smaller view side after a scale reset.
     */
    final float initSizeX = 10;
    /**
     * When true, the next onDraw recomputes the scale, clears the pan and centres the complex
     * pointer; setParms sets it.
     */
    boolean mResetScale = true;
    public float cosvalue, sinvalue, angle; // mesure de l'angle (2 notations)
    boolean bSin = false;                   // si on fait un sin ou un cos
    boolean bInf = false;                   // si l'inéquation est du type <
    String angleStr, angleCompStr, angleSuppStr, angleComplNég;     // angle counted etc.
    /**
     * Pixel position of the complex-mode pointer, snapped to the nearest integer point when drawn.
     */
    public float mXPointer;
    public float mYPointer = 50;
    public List<Integer> mParm;             // param list for drawing a polynom
    public Path2D mPath;                    // list of points from the computing polynom
    boolean bMove = false;

    public MySurfaceView(Context context) {
        super(context);
        init(null, 0);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * All four flags are cleared before one is set, so at most one mode is active; a type matching
     * none of them leaves onDraw drawing only the axes.
     */
    public void setType(ExerciceProvider.Graphtype type) {
        mPoly = mHomo = mTrigo = mCpl = false;
        if ( type == ExerciceProvider.Graphtype.HOMO)
            mHomo = true;
        if ( type == ExerciceProvider.Graphtype.POLY ) mPoly = true;
        else if ( type == ExerciceProvider.Graphtype.TRIG ) mTrigo = true;
        else if ( type == ExerciceProvider.Graphtype.CPL ) mCpl = true;
    }

    /**
     * Polynomial and homographic lists are kept as mParm and sampled at once. A trigonometric list
     * needs at least three entries: function name, comparison sign and the value as a string, read
     * only by the markers it contains, e.g. a string holding "-" and "sqrt{2" gives -√2/2 ≈
     * -0.707, and with no root marker the magnitude is 0.5. No invalidate call is made here.
     */
    public void setParms(List p) {
        mResetScale = true;
        if ( mPoly) {
            mParm = p;
            computePoly();
        } else if ( mHomo) {
            mParm = p;
            computeHomo();
        } else if ( mTrigo && p.size() > 2 ) {
            Object o0 = p.get(0);
            Object o1 = p.get(1);
            Object o2 = p.get(2);
            // bSin must be set before setCosSin runs, since it decides between asin and acos.
            bSin = ( o0.equals("\\sin"));
            bInf = (o1.equals("<"));
            if ( o2 instanceof String) {
                String cosStr = (String) o2;
                boolean bNeg = cosStr.contains("-");
                boolean sqrt2 = cosStr.contains("sqrt{2");
                boolean sqrt3 = cosStr.contains("sqrt{3");
                double cosVal;
                if ( sqrt2) cosVal = Math.sqrt(2) / 2;
                else if ( sqrt3) cosVal = Math.sqrt(3) / 2;
                else cosVal = 0.5;
                if (bNeg) cosVal = -cosVal;
                setCosSin((float)cosVal);
            }
        }
    }

    /**
     * Values outside -1..1 are ignored and the previous angle stays. asin yields an angle in
     * [-π/2, π/2] with a non-negative cosine; acos yields [0, π] with a non-negative sine. The
     * angle is then matched within 1e-4 against common angles to set the labels: a cosine of 0.5
     * gives acos = π/3, so the labels become π/3, 2π/3, -4π/3 and 5π/3.
     */
    public void setCosSin(float c) {
        if (Math.abs(c) > 1 ) return;
        if ( bSin ) {
            sinvalue = c;
            angle = (float) Math.asin(sinvalue);
            cosvalue = (float) Math.sqrt(1 - sinvalue * sinvalue);
        } else {
            cosvalue = c;
            angle = (float) Math.acos(cosvalue);
            sinvalue = (float) Math.sqrt(1 - cosvalue * cosvalue);
        }
        // rech. la correspondance angle, demi angle aligné, angle suppl.
        if (Math.abs(angle - Math.PI / 3) < 0.0001) {
            angleStr = "\u03C0/3";
            angleCompStr = "2\u03C0/3";
            angleComplNég = "-4\u03C0/3";
            angleSuppStr = "5\u03C0/3";
        } else if (Math.abs(angle - Math.PI / 4) < 0.0001) {
            angleStr = "\u03C0/4";
            angleCompStr = "3\u03C0/4";
            angleComplNég = "-5\u03C0/4";
            angleSuppStr = "7\u03C0/4";
        } else if (Math.abs(angle - Math.PI / 6) < 0.0001) {
            angleStr = "\u03C0/6";
            angleCompStr = "5\u03C0/6";
            angleComplNég = "-7\u03C0/6";
            angleSuppStr = "11\u03C0/6";
        } else if (Math.abs(angle - 2 * Math.PI / 3) < 0.0001) {
            angleStr = "2\u03C0/3";
            angleCompStr = "\u03C0/3";
            angleComplNég = "-5\u03C0/3";
            angleSuppStr = "4\u03C0/3";
        } else if (Math.abs(angle - 3 * Math.PI / 4) < 0.0001) {
            angleStr = "3\u03C0/4";
            angleCompStr = "\u03C0/4";
            angleComplNég = "-7\u03C0/4";
            angleSuppStr = "5\u03C0/4";
        } else if (Math.abs(angle + Math.PI / 6) < 0.0001) {
            angleStr = "-\u03C0/6";
            angleCompStr = "7\u03C0/6";
            angleComplNég = "-5\u03C0/6";
            angleSuppStr = "\u03C0/6";
        } else if (Math.abs(angle + Math.PI / 4) < 0.0001) {
            angleStr = "-\u03C0/4";
            angleCompStr = "5\u03C0/4";
            angleComplNég = "-3\u03C0/4";
            angleSuppStr = "\u03C0/4";
        } else {
            // Any unlisted angle, such as asin(-√3/2) = -π/3, gets decimal radian strings instead.
            angleStr = String.valueOf(angle);
            angleCompStr = String.valueOf(Math.PI - angle);
            angleSuppStr = String.valueOf(2 * Math.PI - angle);
            angleComplNég = String.valueOf(-Math.PI - angle);
        }

    }

    // on obtient mPath
    void computePoly() {   // the polynom is y = a0 + a1 x + a2 x2 + ...
        // Coefficient i multiplies x^i; entries that are not Integer add nothing but still take
        // their index. The loop always runs at least once, so mPath.points is not left null.
        mPath = new Path2D();
        // The step is 0.1 up to x = 1 and then 10% of x, so sampling thins to the right: at x = 5
        // the step is 0.5.
        for ( float x=minX; x<maxX; x+=Math.max(0.1f,x*0.1f)) {
            float y = 0;
            for (int i = 0; i < mParm.size(); i++) {
                Object o = mParm.get(i);
                if (o instanceof Integer) {
                    y += (Integer) o * Math.pow(x, i);
                }
            }
            PointF vertex = new PointF(x, y);
            mPath.add(vertex);
        }
    }

    // computing of y = (ax+b)/(cx+d) : hyperboles
    void computeHomo() { // y = (ax+b)/(cx+d)
        // The first four entries are unboxed, so mParm must hold at least four Integers. The
        // division is in float, so a zero denominator gives an infinity or NaN rather than an
        // exception.
        int a = mParm.get(0), b = mParm.get(1), c = mParm.get(2), d = mParm.get(3);
        mPath = new Path2D();
        for (float x = minX; x < maxX; x += Math.max(0.1f, x * 0.1f)) {
            float y = (a * x + b) / (c * x + d);
            // Values beyond ±10000 become infinities so that onDraw skips the segment ending there
            // instead of drawing a near-vertical line across the pole.
            if (y > 1e4) y = Float.POSITIVE_INFINITY;
            if (y < -1e4) y = Float.NEGATIVE_INFINITY;
            PointF vertex = new PointF(x, y);
            mPath.add(vertex);
        }
    }

    /**
     * Builds the paints used by all drawing: mPaint for axes and curves, the 10 px wide
     * mResultPaint for solution arcs and the complex point, mDashPaint for grid and symmetry
     * lines, and mTextPaint for labels.
     */
    private void init(AttributeSet attrs, int defStyle) {
        float d = this.getResources().getDisplayMetrics().density;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF401040);

        mResultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mResultPaint.setStyle(Paint.Style.STROKE);
        mResultPaint.setColor(0xFF982000);
        mResultPaint.setStrokeWidth(10);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFF103020);

        mTextPaint = new TextPaint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(0xFF001010);
        mTextPaint.setTextSize(20);

        mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setColor(0xFF608080);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        mDashPaint.setStrokeWidth(1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width0 = getWidth();
        int height0 = getHeight();
        if (mResetScale) {
            // Example: a 1080x1920 view gets 108 px per unit, so about ±5 units show across the
            // width.
            scaleX = scaleY = Math.min(width0, height0) / initSizeX;
            posX = posY = 0;
            mResetScale = false;
            mXPointer = width0 / 2f;
            mYPointer = height0 / 2f;
        }

        // mFillPaint est superflu on veut changer la couleur de fond
        canvas.drawColor(getResources().getColor(R.color.colorGraphBck));
        // Pixel x of the vertical axis: the screen centre moved left by the pan, e.g. posX = 2 at
        // 108 px per unit puts it at 540 - 216 = 324.
        float center0 = width0 / 2 - posX * scaleX;
        canvas.drawLine(center0, 0, center0, height0, mPaint);  // Y
        // Pixel y of the horizontal axis; graph y grows upward, so point y values are negated when
        // converted.
        float bottom = height0 / 2 - posY * scaleY;
        canvas.drawLine(0, bottom, width0, bottom, mPaint);    // X

        if (mPoly || mHomo) {
            boolean bFirst = true;
            float x0=0, y0=0;
            for (PointF p : mPath.points) {
                float newx = center0 + p.x * scaleX;
                float newy = bottom + (-p.y) * scaleY;
                // The first point only seeds the previous position; a segment is drawn only when
                // its end point is finite.
                if ( !bFirst && newy != Float.POSITIVE_INFINITY && newy != Float.NEGATIVE_INFINITY )
                    canvas.drawLine(x0, y0, newx, newy, mPaint);
                x0 = newx; y0 = newy;
                bFirst = false;
            }

            drawQuadrillage(canvas);

        }  // let's draw trigonometric stuff
        else if ( mTrigo ) {
            // From here the origin is the axis crossing, and the circle radius is width/2.5 px,
            // independent of scaleX.
            canvas.translate(center0, bottom);
            float rayon = width0 / 2.5f;
            canvas.drawCircle(0, 0, rayon, mPaint);  // cercle trigo et sin ou cos
            float x = cosvalue * rayon;
            float y = -sinvalue * rayon;

            // arcs
            RectF rectf = new RectF(-rayon, -rayon, rayon, rayon);
            TextPaint paint2 = new TextPaint(mTextPaint);
            paint2.setTextSize(31);
            float minus = 0;
            // && binds tighter than ||, so the label goes 30 px below the point when it lies below
            // the x axis or, for a cosine, left of the y axis; otherwise 12 px above.
            if (!bSin && x < 0 || y > 0 ) minus = 30;
            else minus = -12;
            canvas.drawText(angleStr, 12 + x, minus + y, paint2);
            // For a sine, the dashed horizontal chord joins the point to its mirror at π - angle,
            // which receives the second label.
            if ( bSin ) {
                canvas.drawLine(x, y, -x, y, mDashPaint);
                minus = -30;
                if (y < 0) minus = 40;  // decale le texte si le point est au-dessus de l'axe
                if ( bInf )
                    canvas.drawText(angleComplNég, 10 + -x, minus + y, paint2);
                else
                    canvas.drawText(angleCompStr, 10 + -x, minus + y, paint2);
                if ( !bInf ) {
                    // Canvas arcs run clockwise in degrees, so math angle t sits at -t. For sin x
                    // > sin a the arc starts at 180 + a and sweeps 180 - 2a degrees: with a = π/6
                    // that is 210° sweeping 120°, covering π/6..5π/6.
                    canvas.drawArc(rectf, (float) (180 * angle / Math.PI + 180), 180 - 180 * angle * 2 / (float) Math.PI, false, mResultPaint);
                } else {
                    // For sin x < sin a it starts at -a and sweeps 180 + 2a degrees, covering -π -
                    // a up to a.
                    canvas.drawArc(rectf, (float) (180 * -angle / Math.PI), 180 + 180 * angle * 2 / (float) Math.PI, false, mResultPaint);
                }
            } else {
                // For a cosine, the vertical chord joins the point to its mirror at -angle.
                canvas.drawLine(x, y, x, -y, mDashPaint);
                float tailleX = 0;
                if (angle > Math.PI) tailleX = mTextPaint.measureText(angleSuppStr);
                minus = 30;
                if ( x < 0 ) minus = -30;
                if ( bInf )
                    canvas.drawText(angleSuppStr, -tailleX + x + 10, minus + -y, paint2);
                else
                    canvas.drawText("-"+angleStr, -tailleX + x + 10, minus + -y, paint2);
                // For cos x < cos a the arc starts at a and sweeps 360 - 2a degrees, the long way
                // through π; otherwise it covers -a..a, e.g. a = π/3 starts at -60° and sweeps
                // 120°.
                if ( bInf ) canvas.drawArc(rectf, 180 * angle / (float) Math.PI, 360 - 2 * 180 * angle / (float) Math.PI, false, mResultPaint);
                else canvas.drawArc(rectf, -180 * angle / (float) Math.PI, 180 * angle * 2 / (float) Math.PI, false, mResultPaint);
            }
        } else if(mCpl) {
            drawComplex(canvas);
            drawQuadrillage(canvas);
        }
    }  // end onDraw

    /**
     * Snaps the pointer to the nearest integer grid point, marks it with a thick dot and labels it
     * as a complex number.
     */
    private void drawComplex(Canvas canvas) {
        float center0 = getWidth() / 2 - posX * scaleX;
        float bottom = getHeight() / 2 - posY * scaleY;
        int x = Math.round((mXPointer - center0) / scaleX);
        int y = Math.round((-mYPointer + bottom) / scaleY);
        // Label rules traced: (2,-3) gives 2-3i, (3,1) gives 3+i, (0,1) gives i, (0,-1) gives -i,
        // (0,5) gives 5i, (3,0) gives 3 and (0,0) gives 0.
        String txt = ""+x;
        if ( x == 0 && y != 0) txt = "";
        if ( x == 0 && y == 1 ) txt += "i";
        else if ( y == 1 ) txt += "+i";
        else if ( y == -1 ) txt += "-i";
        else if ( y < 0 ) txt += y + "i";
        else if ( x != 0 && y > 0) txt += "+" + y + "i";
        else if ( x==0 && y > 0 ) txt += y + "i";
        Paint paint = new Paint(mTextPaint);
        paint.setTextSize(50);
        paint.setColor(0xFF982000);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.ITALIC));
        float px = center0 + x * scaleX, py = bottom + (-y) * scaleY;
        canvas.drawPoint(px, py, mResultPaint);
        float leftTxt = px + 0.1f * scaleX, topTxt = py - 0.1f * scaleY;
        // The label normally sits 0.1 unit right of and above the point; for x of 4 or more it
        // starts 3.5 units right of the axis instead.
        if ( x >= 4 ) leftTxt = center0 + 3.4f * scaleX + 0.1f * scaleX;
        canvas.drawText(txt, leftTxt, topTxt, paint);

    }

    /**
     * Draws dashed grid lines labelled with their integer value at each whole unit in view,
     * skipping 0 where the axes already lie.
     */
    private void drawQuadrillage(Canvas canvas) {
        float center0 = getWidth() / 2 - posX * scaleX;
        float bottom = getHeight() / 2 - posY * scaleY;
        // i0..imax are the whole units inside the view width: at center0 = 540 and 108 px per unit
        // they run from -5 to 5.
        int i0 = (int) Math.ceil((0 - center0) / scaleX);
        int imax = (int) Math.floor((getWidth() - center0) / scaleX);  // nbre unités > left-right
        for (int n = i0; n <= imax; n++) {
            float newx = center0 + n * scaleX;
            if (n != 0) {
                canvas.drawLine(newx, 0, newx, getHeight(), mDashPaint);
                String re = String.valueOf(n);
                float w = mTextPaint.measureText(re);
                canvas.drawText(re, newx - w, bottom + scaleY * 0.3f, mTextPaint);
            }
        }
        // The vertical range excludes its top value: with bottom = 960 in a 1920 px view at 108 px
        // per unit, j runs from -9 to 8.
        int j0 = (int) Math.floor((0 - (getHeight() - bottom)) / scaleY);
        int jmax = (int) Math.ceil((bottom - 0) / scaleY);  // nbre unités > bottom-top
        for (int j = j0; j < jmax; j++) {  // text canvas: y vers le bas
            float newy = bottom + -j * scaleY;
            if ( j != 0 ) {
                canvas.drawLine(0, newy, getWidth(), newy, mDashPaint);
                String rm = String.valueOf(j);
                float w2 = mTextPaint.measureText(rm);
                // Labels end 2 px left of the y axis and are lowered by a quarter of the font's
                // recommended line spacing.
                canvas.drawText(rm, center0 - (w2 + 2), newy + mTextPaint.getFontMetrics(null) / 4, mTextPaint);
            }
        }
    }

    /**
     * Returns true for every event, so the view keeps receiving the MOVE and UP events of a
     * gesture it started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mX0 = x;
            mY0 = y;
            bMove = true;
            // Outside complex mode the parent is asked not to intercept, so a drag pans the graph
            // instead of scrolling the parent.
            if ( getParent() != null && !mCpl )
                    getParent().requestDisallowInterceptTouchEvent(true);
            break;

        case MotionEvent.ACTION_MOVE: {
            // Deltas are truncated to whole pixels and mX0/mY0 move only by those, so fractions
            // carry over to the next event instead of being lost.
            int incX = (int) (mX0 - x);
            int incY = (int) (mY0 - y);
            if (! mCpl && bMove &&
                        ev.getPointerCount() == 1) {
                // Dragging right makes incX negative, which lowers posX and moves the axes with
                // the finger; only single-finger drags pan.
                posX += incX / scaleX;
                if ( posX < -5 ) posX = -5;
                if ( posX > 5 ) posX = 5;
                posY += (incY) / scaleY;
                mX0 -= incX;
                mY0 -= incY;
                invalidate();
            }
            break;
        }  // end case ACTION_MOVE

        case MotionEvent.ACTION_UP: {
            bMove = false;
            if ( mCpl ) {
                // In complex mode the point moves to where the finger lifts; drags never pan.
                mXPointer = x;
                mYPointer = y;
                invalidate();
            }
        }
        }
        return true;
    }

    /**
     * Only delegates; the scale is not recomputed on resize and stays until the next setParms.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Ordered sample points of the current curve; the list is created on the first add, so points
     * stays null until then.
     */
    class Path2D {
        List<PointF> points;

        void add(PointF p) {
            if ( points == null )
                points = new ArrayList<PointF>();
            points.add(p);
        }
    }
}  // end Class
