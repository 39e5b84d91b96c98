/*
 * Checks MenuActivity under Robolectric: what the drawer menu and dashboard list show after
 * start-up, that a course row, a dashboard row or a shared link starts PhoneItemActivity with a
 * course code and HTML file name, that the privacy row swaps the dashboard for a web page, and
 * that back first closes the drawer. The helpers start the activity, click rows by group and
 * child, run the drawer animation, and pop the next started intent. Each test builds its own
 * activity, so no state passes between tests.
 */
package fr.lorvitec.mathsaulycee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    static MenuActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs whatever it posted to the main thread while starting, so the assertions see
        // the finished result.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MenuActivity start() {
        // A plain intent with no data, so the activity starts without any link to open.
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Clicks child c of group g in the drawer's list, as a tap on that row does. */
    static void clickChild(MenuActivity activity, int g, int c) {
        ExpandableListView list = activity.findViewById(R.id.list_menu);
        // A collapsed group's children have no flat position, so the group is expanded first.
        list.expandGroup(g);
        // The flat position counts group headers and visible children; with only group 1 expanded,
        // child 1 of group 1 is row 3: group 0, group 1, child 0, child 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        // No row view and id 0 are passed, so only the flat position says which row was tapped.
        list.performItemClick(null, flat, 0);
    }

    /** Runs the drawer's animation to its end. */
    static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms move the paused looper's clock about 1.6 s; computeScroll is called
        // by hand because no draw pass runs here to step the drawer's settling.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static Intent nextStarted(MenuActivity activity) {
        // Each call removes and returns the oldest started intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startListsTheSectionsThenTheLegalGroupAndTheDashboard() {
        MenuActivity activity = start();
        // Groups and children are Maps whose displayed title sits under the key "titre".
        ExpandableListAdapter menu = ((ExpandableListView) activity.findViewById(R.id.list_menu)).getExpandableListAdapter();
        assertEquals(4, menu.getGroupCount());
        assertEquals("Grade 10", ((Map<?, ?>) menu.getGroup(0)).get("titre"));
        assertEquals("Grade 12", ((Map<?, ?>) menu.getGroup(2)).get("titre"));
        assertEquals(3, menu.getChildrenCount(1));
        assertEquals("Sequences", ((Map<?, ?>) menu.getChild(1, 1)).get("titre"));
        // The legal group comes right after the sections with courses, at NbGroup.
        assertEquals(3, MenuActivity.NbGroup);
        assertEquals("Legal notices", ((Map<?, ?>) menu.getGroup(MenuActivity.NbGroup)).get("titre"));
        assertEquals("Privacy policy", ((Map<?, ?>) menu.getChild(MenuActivity.NbGroup, 0)).get("titre"));

        // Each dashboard row shows the title and the promo text of the entry at the same index.
        ListView dash = activity.findViewById(R.id.list_dash);
        // There is one dashboard row per entry of listAccueil.
        assertEquals(activity.listAccueil.size(), dash.getAdapter().getCount());
        assertEquals(3, dash.getAdapter().getCount());
        View row = dash.getAdapter().getView(2, null, dash);
        assertEquals("Welcome", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Pick a course in the menu: each course has its worked exercises.",
                ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("Discriminant, roots and sign of a quadratic.", activity.listDashContent.get(0));
    }

    @Test
    public void aCourseOfTheDrawerOpensTheCourseScreen() {
        MenuActivity activity = start();
        clickChild(activity, 1, 1);
        Intent opened = nextStarted(activity);
        assertEquals(PhoneItemActivity.class.getName(), opened.getComponent().getClassName());
        // CODE is the course's slug and FICHIER is that slug plus ".html": "suites" gives
        // "suites.html".
        assertEquals(0, opened.getIntExtra("TYPE", -1));
        assertEquals("suites", opened.getStringExtra("CODE"));
        assertEquals("suites.html", opened.getStringExtra("FICHIER"));
    }

    @Test
    public void aDashboardEntryOpensItsCourseAndOneWithoutAFileDoesNothing() {
        MenuActivity activity = start();
        ListView dash = activity.findViewById(R.id.list_dash);
        dash.performItemClick(null, 0, 0);
        Intent opened = nextStarted(activity);
        assertEquals(PhoneItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("second-degre", opened.getStringExtra("CODE"));
        assertEquals("second-degre.html", opened.getStringExtra("FICHIER"));

        // Row 2 is the "Welcome" entry checked above, which has no course file, so nothing is
        // started.
        dash.performItemClick(null, 2, 2);
        assertNull(nextStarted(activity));
    }

    @Test
    public void thePrivacyItemShowsThePolicyInPlaceOfTheDashboard() {
        MenuActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the click and the later
        // check shows that the click itself closed it.
        drawer.openDrawer(GravityCompat.START, false);
        clickChild(activity, MenuActivity.NbGroup, 0);
        WebView privacy = activity.findViewById(R.id.view_privacy);
        // Only the https scheme is checked, not the exact address.
        assertTrue(shadowOf(privacy).getLastLoadedUrl().startsWith("https://"));
        // The dashboard list is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_dash).getVisibility());
        assertNull(nextStarted(activity));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesTheDrawerBeforeLeaving() {
        MenuActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it; the second back, with the drawer shut,
        // finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSharedLinkOpensTheCourseOfItsLastPathSegment() {
        MenuActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://courses.example/resumes-de-cours/trigonometrie")));
        Intent opened = nextStarted(activity);
        assertEquals(PhoneItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("TYPE", -1));
        assertEquals("trigonometrie", opened.getStringExtra("CODE"));
        assertEquals("trigonometrie.html", opened.getStringExtra("FICHIER"));
        // The manifest sends such links to this activity.
        assertEquals(MenuActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://courses.example/resumes-de-cours/suites"))
                        .addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
    }
}
