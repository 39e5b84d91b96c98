/*
 * Robolectric tests of the course screen. Opening a course shows its page in a MathView that takes
 * the height its script reports. The share action sends a link that the main screen turns back
 * into the same course. The exercise list shows a check icon on done exercises. Each test opens
 * the screen through openCourse.
 */
package fr.lorvitec.mathsaulycee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.github.kexanie.library.MathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CourseScreenTest {

    /**
     * Opens the course screen as the main screen does for a course of the drawer, in a fresh start:
     * the exercise list, kept in static fields, loads again since no locale is recorded.
     */
    static ActivityController<PhoneItemActivity> openCourse(String code, String fichier) {
        ExerciceProvider.curLocaleList = null;
        // The extras carry the course code and its page file; ExoListFragment reads CODE to load
        // the course's exercises.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneItemActivity.class)
                .putExtra("TYPE", 0).putExtra("CODE", code).putExtra("FICHIER", fichier);
        ActivityController<PhoneItemActivity> controller = Robolectric.buildActivity(PhoneItemActivity.class, intent).setup();
        // Runs the work the launch posted to the main thread, so the views are built before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static String page(View mathView) {
        // Returns the HTML last given to the MathView's loadDataWithBaseURL, which is how these
        // tests read a page's content.
        return shadowOf((MathView) mathView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aCourseShowsItsTextAndTheMathViewTakesThePageHeight() {
        PhoneItemActivity activity = openCourse("suites", "suites.html").get();
        MathView view = activity.findViewById(R.id.view_maths);
        // The English page is expected because the test runs under the default locale, which is
        // not French.
        assertTrue(page(view).startsWith("<h2>Sequences</h2>"));

        // Once the page is loaded, its script reports the page height to resize.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("MathViewFragment.resize(document.body"));
        MathViewFragment fragment = (MathViewFragment) shadowOf(view).getJavascriptInterface("MathViewFragment");
        // The script reports a height in CSS pixels, and the view's height is expected in device
        // pixels: 400 times the density, truncated to an int. At density 1.5 this is 600.
        fragment.resize(400);
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (400 * density), view.getLayoutParams().height);
    }

    @Test
    public void shareSendsTheCourseLinkWhichOpensTheSameCourse() {
        PhoneItemActivity activity = openCourse("suites", "suites.html").get();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("A maths course to look at: \""));

        // The link, opened on the main screen, brings the same course back.
        String link = text.substring(text.indexOf('"') + 1, text.lastIndexOf('"'));
        // MenuActivityTest.start opens the main screen with this VIEW intent. The next activity it
        // starts must carry the course's CODE and FICHIER.
        MenuActivity menu = MenuActivityTest.start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals("suites", opened.getStringExtra("CODE"));
        assertEquals("suites.html", opened.getStringExtra("FICHIER"));
    }

    @Test
    public void theCourseListsItsExercisesWithTheDoneOnesCheckedAndOpensOne() {
        PhoneItemActivity activity = openCourse("second-degre", "second-degre.html").get();
        ListFragment list = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.frag_list_phone);
        ListAdapter adapter = list.getListAdapter();
        // The course second-degre has two exercises, and row 1 is the quiz.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list.getListView());
        assertEquals("Quiz: the discriminant", ((TextView) row.findViewById(R.id.textExoCours)).getText().toString());
        // The constant state identifies the drawable's resource. It is kept here to compare with
        // the icon after the exercise is done.
        Object todo = ((ImageView) row.findViewById(R.id.img_exo)).getDrawable().getConstantState();

        // A click at position 1 opens the quiz in the activity's container under the tag EXO and
        // hides the list.
        list.getListView().performItemClick(null, 1, 1);
        ExoItemListFragment exo = (ExoItemListFragment) activity.getFragmentManager().findFragmentByTag("EXO");
        assertNotNull(exo);
        assertEquals("Quiz: the discriminant", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertTrue(list.isHidden());

        // A done exercise gets the check icon on the next opening of the course.
        ExerciceProvider.setExoFait(activity, exo.item.exo);
        // Reopening builds a fresh activity whose list reads the done marks again.
        activity = openCourse("second-degre", "second-degre.html").get();
        list = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.frag_list_phone);
        row = list.getListAdapter().getView(1, null, list.getListView());
        Object check = activity.getResources().getDrawable(R.drawable.ic_check_green_24dp).getConstantState();
        assertEquals(check, ((ImageView) row.findViewById(R.id.img_exo)).getDrawable().getConstantState());
        // Checks that the to-do icon was a different resource, so the check seen now can only come
        // from the done mark.
        assertTrue(todo != check);
    }
}
