/*
 * Robolectric tests of the graphs and the algorithm simulation on the exercise screen. The graph
 * button adds a MySurfaceView that a drag pans. A complex-plane exercise shows its plane at once,
 * with a pointer that taps move. The simulation computes a sequence value from typed inputs.
 * MySurfaceView is also checked on its own for polynomial and rational curves and for unit-circle
 * angles. touch sends single motion events, and field reads a private float of the view through
 * reflection.
 */
package fr.lorvitec.mathsaulycee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphAndAlgorithmTest {

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is one touch at (x, y) with no meta state, stamped with the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static float field(MySurfaceView view, String name) throws Exception {
        Field f = MySurfaceView.class.getDeclaredField(name);
        f.setAccessible(true);
        // setAccessible lets the test read private fields such as posX and posY.
        return f.getFloat(view);
    }

    @Test
    public void theGraphButtonShowsTheCurveAndADragPansIt() throws Exception {
        Activity activity = ExerciseScreenTest.openExo("fonctions-reference", 0).get();
        // No graph view exists until the button is clicked.
        assertNull(activity.findViewById(R.id.surf_view));
        View button = activity.findViewById(R.id.but_graph);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        MySurfaceView graph = activity.findViewById(R.id.surf_view);
        assertTrue(graph.mPoly);
        // The graph receives the parameters of the exercise's graph item.
        assertEquals(ExerciseScreenTest.fragment(activity).item.graphItem.grParm, graph.mParm);
        assertFalse(button.isEnabled());

        touch(graph, MotionEvent.ACTION_DOWN, 100, 100);
        touch(graph, MotionEvent.ACTION_MOVE, 80, 120);
        // A drag of -20 in x and +20 in y leaves posX above 0 and posY below 0, the opposite sign
        // of the finger's move.
        assertTrue(field(graph, "posX") > 0);
        assertTrue(field(graph, "posY") < 0);
    }

    @Test
    public void theComplexPlaneShowsAtOnceAndATapMovesThePointer() {
        Activity activity = ExerciseScreenTest.openExo("complexes", 0).get();
        MySurfaceView graph = activity.findViewById(R.id.surf_view);
        assertNotNull(graph);
        assertTrue(graph.mCpl);
        assertEquals(View.GONE, activity.findViewById(R.id.but_graph).getVisibility());
        // A down and then an up at the same point make a tap, which puts the pointer at those view
        // coordinates.
        touch(graph, MotionEvent.ACTION_DOWN, 40, 30);
        touch(graph, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(40, graph.mXPointer, 0);
        assertEquals(30, graph.mYPointer, 0);
        // Setting another type turns off the complex-plane mode.
        graph.setType(ExerciceProvider.Graphtype.POLY);
        assertFalse(graph.mCpl);
    }

    static String simulate(Activity activity, String u, String n, String ratio) {
        ((EditText) activity.findViewById(R.id.edittext_algo_u)).setText(u);
        ((EditText) activity.findViewById(R.id.edittext_algo_n)).setText(n);
        ((EditText) activity.findViewById(R.id.edittext_algo_lambda)).setText(ratio);
        // In the simulation, but_valid runs the algorithm on the three typed inputs.
        activity.findViewById(R.id.but_valid).performClick();
        return ((TextView) activity.findViewById(R.id.text_algo_u_final)).getText().toString();
    }

    @Test
    public void theAlgorithmSimulationGivesTheSequenceValue() {
        Activity activity = ExerciseScreenTest.openExo("suites", 0).get();
        assertEquals("Vérifier sur la simulation", ((TextView) activity.findViewById(R.id.text_step)).getText().toString());
        activity.findViewById(R.id.but_step).performClick();
        assertEquals("U+", ((TextView) activity.findViewById(R.id.text_algo_u_formule)).getText().toString());
        // With U = 2, N = 5 and a ratio of 3, the U+ formula adds the ratio each time: 2 + 5 × 3 =
        // 17.
        assertEquals("17", simulate(activity, "2", "5", "3"));
        // An empty N gives ERR** instead of a value.
        assertEquals("ERR**", simulate(activity, "2", "", "3"));

        activity = ExerciseScreenTest.openExo("suites", 1).get();
        activity.findViewById(R.id.but_step).performClick();
        // The second exercise shows an I0 line and a while loop on I <= N, and it multiplies: 2 ×
        // 3^5 = 486.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_algo_i0).getVisibility());
        assertEquals("Tant que I <= N", ((TextView) activity.findViewById(R.id.text_algo_for)).getText().toString());
        assertEquals("486", simulate(activity, "2", "5", "3"));
    }

    static MySurfaceView graph(ExerciceProvider.Graphtype type, Object... parms) {
        MySurfaceView view = new MySurfaceView(RuntimeEnvironment.getApplication());
        view.setType(type);
        // The parameters keep their types as given: Integers for the curves and Strings for the
        // unit circle.
        view.setParms(Arrays.asList(parms));
        return view;
    }

    @Test
    public void polynomialCoefficientsGoByPower() {
        // y = 1 - 2x + 3x^2: at x = -10, 1 + 20 + 300.
        MySurfaceView view = graph(ExerciceProvider.Graphtype.POLY, 1, -2, 3);
        // The curve's first point is at x = -10.
        assertEquals(-10, view.mPath.points.get(0).x, 0);
        assertEquals(321, view.mPath.points.get(0).y, 0.01);
    }

    @Test
    public void rationalValuesBeyondTenThousandBecomeInfinite() {
        // y = 1 / (x + 1): near the asymptote the values leave the graph.
        MySurfaceView view = graph(ExerciceProvider.Graphtype.HOMO, 0, 1, 1, 1);
        boolean positive = false, negative = false;
        for (android.graphics.PointF p : view.mPath.points) {
            positive |= p.y == Float.POSITIVE_INFINITY;
            negative |= p.y == Float.NEGATIVE_INFINITY;
            // Every point is either infinite or at most 10,000 in absolute value.
            assertTrue(Float.isInfinite(p.y) || Math.abs(p.y) <= 1e4);
        }
        assertTrue(positive || negative);
        // At x = -10 the value is 1/(-9).
        assertEquals(1 / (-10f + 1), view.mPath.points.get(0).y, 1e-6);
    }

    @Test
    public void theUnitCircleNamesTheAngleOfItsValue() {
        MySurfaceView view = graph(ExerciceProvider.Graphtype.TRIG, "\\cos", "<", "\\frac{\\sqrt{3}}{2}");
        // cos < √3/2 names π/6, and the second angle is 2π - π/6 = 11π/6.
        assertEquals("\u03C0/6", view.angleStr);
        assertEquals("11\u03C0/6", view.angleSuppStr);
        view = graph(ExerciceProvider.Graphtype.TRIG, "\\sin", ">", "-\\frac{\\sqrt{2}}{2}");
        // sin > -√2/2 names -π/4 and sets the sine flag.
        assertEquals("-\u03C0/4", view.angleStr);
        assertTrue(view.bSin);
        view = graph(ExerciceProvider.Graphtype.TRIG, "\\cos", ">", "\\frac{1}{2}");
        assertEquals("\u03C0/3", view.angleStr);
        // A value beyond 1 leaves the angle as it was.
        view.setCosSin(2);
        assertEquals("\u03C0/3", view.angleStr);
    }
}
