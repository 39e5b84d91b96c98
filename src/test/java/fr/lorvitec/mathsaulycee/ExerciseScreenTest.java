/*
 * Robolectric tests of the exercise screen, driven the way a user drives it. openExo opens a
 * course and taps one of its exercises. The helpers find the exercise fragment by its EXO tag,
 * walk the column of statement and steps, click radios and validate buttons, type answers and read
 * the MathView pages. The tests cover typed answers and their saved done mark, the step-by-step
 * assistant and its grade, multiple choice, reloading values, a rotation and the French texts.
 * Each idle runs the posted work, so the views show a click's result before they are read.
 */
package fr.lorvitec.mathsaulycee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreenTest {

    /** Opens the course, then its exercise at this position in the list, as a tap does. */
    static ActivityController<PhoneItemActivity> openExo(String code, int position) {
        // Each test course's page file is its code followed by .html.
        ActivityController<PhoneItemActivity> controller = CourseScreenTest.openCourse(code, code + ".html");
        // frag_list_phone holds the course's exercise list, and performItemClick runs its
        // onListItemClick.
        ListFragment list = (ListFragment) controller.get().getFragmentManager().findFragmentById(R.id.frag_list_phone);
        list.getListView().performItemClick(null, position, position);
        // The action buttons show after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    static ExoItemListFragment fragment(Activity activity) {
        return (ExoItemListFragment) activity.getFragmentManager().findFragmentByTag("EXO");
    }

    /** The column of the statement and of the steps: the statement, then a step and a space each. */
    static ViewGroup column(Activity activity) {
        // The column is the first child of the fragment's root view.
        return (ViewGroup) ((ViewGroup) fragment(activity).getView()).getChildAt(0);
    }

    static View step(Activity activity, int n) {
        // Child 0 is the statement, and each step is followed by a spacer, so step n sits at index
        // 1 + 2n; for example, step 1 is at index 3.
        return column(activity).getChildAt(1 + 2 * n);
    }

    static void answerStep(Activity activity, int n, int radio) {
        // radio counts from 1, so a value of 1 picks radio1.
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3};
        step(activity, n).findViewById(radios[radio - 1]).performClick();
        // Validating reads the checked radio, and the idle lets the result page load before it is
        // read.
        step(activity, n).findViewById(R.id.but_valid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String stepAnswer(Activity activity, int n) {
        return CourseScreenTest.page(step(activity, n).findViewById(R.id.reponse2));
    }

    static String typeAnswer(Activity activity, String answer) {
        ((EditText) activity.findViewById(R.id.edittext)).setText(answer);
        // but_val checks the typed answer, and the reply page is loaded into the reponse MathView.
        activity.findViewById(R.id.but_val).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return CourseScreenTest.page(activity.findViewById(R.id.reponse));
    }

    static boolean done(Activity activity, String code, String fichier) {
        List<JSONObject> exos = new ArrayList<JSONObject>();
        // getListExos returns each exercise's Fait flag, the same done mark the list icons use.
        ExerciceProvider.getListExos(activity, code, exos);
        for (JSONObject exo : exos)
            if (exo.optString("Fichier").equals(fichier))
                return exo.optBoolean("Fait");
        // A file that isn't in the course fails the test instead of counting as not done.
        throw new AssertionError(fichier);
    }

    @Test
    public void aRightTypedAnswerMarksTheExerciseDoneAcrossARestart() throws Exception {
        PhoneItemActivity activity = openExo("fonctions-affines", 0).get();
        ExoItem item = fragment(activity).item;
        assertTrue(typeAnswer(activity, "999").startsWith("Je n'ai pas cette réponse"));
        // Parameter 1 holds this exercise's expected answer, while 999 gets the reply for an
        // answer it doesn't know.
        assertTrue(typeAnswer(activity, item.exo.lstParms.get(1).getValue().toString()).startsWith("Réponse Exacte"));

        // The done list is saved as a Java-serialised string holding a JSON array of the done
        // files.
        File saved = new File(activity.getFilesDir(), "ExoLu.txt");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
            assertEquals("[\"affine.xml\"]", in.readObject());
        }
        // A restart reads the done marks back from ExoLu.txt.
        ExerciceProvider.curLocaleList = null;
        // Clearing both static fields makes getListExos read the saved file again, as a new start
        // would.
        ExerciceProvider.listExos = null;
        assertTrue(done(activity, "fonctions-affines", "affine.xml"));
        assertFalse(done(activity, "fonctions-affines", "fraction.xml"));
    }

    @Test
    public void fractionAndProductAnswersAreChecked() {
        PhoneItemActivity activity = openExo("fonctions-affines", 1).get();
        List<ExerciceProvider.ExoParm> parms = fragment(activity).item.exo.lstParms;
        // The expected fraction is parameter 1 over parameter 0, written with a slash.
        String fraction = parms.get(1).getValue() + "/" + parms.get(0).getValue();
        // The answer field lets the fraction's slash be typed.
        DigitsKeyListener keys = (DigitsKeyListener) ((EditText) activity.findViewById(R.id.edittext)).getKeyListener();
        // A null result from filter means the key listener accepts every character of the
        // fraction, the slash included.
        assertNull(keys.filter(fraction, 0, fraction.length(), new SpannableStringBuilder(), 0, 0));
        // A wrong answer gets a reply that gives the expected fraction.
        assertTrue(typeAnswer(activity, "1").startsWith("The answer is " + fraction));
        assertEquals(activity.getString(R.string.correct_answer), typeAnswer(activity, fraction));

        activity = openExo("second-degre", 0).get();
        parms = fragment(activity).item.exo.lstParms;
        // In the first exercise of second-degre, the answer is the product of the two drawn
        // integers.
        int product = (Integer) parms.get(0).getValue() * (Integer) parms.get(1).getValue();
        assertEquals(activity.getString(R.string.correct_answer), typeAnswer(activity, String.valueOf(product)));
    }

    @Test
    public void theAssistantGoesStepByStepToTheGrade() {
        PhoneItemActivity activity = openExo("fonctions-affines", 0).get();
        View start = activity.findViewById(R.id.but_step);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // After this click the column holds the statement, step 0 and its spacer, three children
        // in all.
        assertFalse(start.isEnabled());

        answerStep(activity, 0, 1);
        // A wrong radio shows the bad-answer text and opens no new step, so the column keeps three
        // children.
        assertTrue(stepAnswer(activity, 0).contains(activity.getString(R.string.bad_answer)));
        assertEquals(3, column(activity).getChildCount());
        answerStep(activity, 0, 2);
        // The right radio shows the step's answer and adds step 1 with its spacer, giving five
        // children.
        assertTrue(stepAnswer(activity, 0).startsWith("\\(f(0) = "));
        assertEquals(5, column(activity).getChildCount());

        answerStep(activity, 1, 1);
        // One error over two steps: (1 - 1/3/2) * 20 = 16.67, a score of 83 % outside French.
        assertTrue(stepAnswer(activity, 1).contains(activity.getString(R.string.exo_fin_titre)));
        assertTrue(stepAnswer(activity, 1).endsWith("Score: 83%"));
        // After the grade, the last step's validate button is disabled and the exercise is marked
        // done.
        assertFalse(step(activity, 1).findViewById(R.id.but_valid).isEnabled());
        assertTrue(done(activity, "fonctions-affines", "affine.xml"));
    }

    @Test
    public void aMultipleChoiceExerciseShowsItsStepsAtOnce() {
        PhoneItemActivity activity = openExo("second-degre", 1).get();
        // The first step shows right away and the assistant button is gone: the column holds the
        // statement, step 0 and its spacer.
        assertEquals(3, column(activity).getChildCount());
        assertEquals("What is \\(\\Delta\\)?", CourseScreenTest.page(step(activity, 0).findViewById(R.id.question)));
        assertEquals(View.GONE, activity.findViewById(R.id.but_step).getVisibility());
    }

    @Test
    public void theReloadButtonDrawsNewValues() {
        PhoneItemActivity activity = openExo("fonctions-affines", 0).get();
        View reload = activity.findViewById(R.id.but_rel);
        assertEquals(View.VISIBLE, reload.getVisibility());
        View statement = activity.findViewById(R.id.maths_text);
        String first = CourseScreenTest.page(statement);
        ExoItem firstItem = fragment(activity).item;
        // The test reloads up to 40 times until the page changes, because a new draw can repeat
        // the same values.
        for (int i = 0; i < 40 && CourseScreenTest.page(statement).equals(first); i++)
            reload.performClick();
        assertFalse(CourseScreenTest.page(statement).equals(first));
        // Each reload creates a new ExoItem, and its first parameter appears in the statement as
        // the coefficient of x.
        assertNotSame(firstItem, fragment(activity).item);
        assertTrue(CourseScreenTest.page(statement).contains(fragment(activity).item.exo.lstParms.get(0).getValue() + "x"));
    }

    @Test
    public void aTurnOfTheScreenKeepsTheExerciseAndItsOpenedSteps() {
        ActivityController<PhoneItemActivity> controller = openExo("fonctions-affines", 0);
        ExoItemListFragment before = fragment(controller.get());
        controller.get().findViewById(R.id.but_step).performClick();
        answerStep(controller.get(), 0, 2);

        // recreate destroys and rebuilds the activity the way a rotation does; the fragment must
        // be the very same object afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PhoneItemActivity activity = controller.get();
        assertSame(before, fragment(activity));
        assertEquals("Y-intercept", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(5, column(activity).getChildCount());
        assertFalse(activity.findViewById(R.id.but_step).isEnabled());
        assertFalse(step(activity, 0).findViewById(R.id.but_valid).isEnabled());
        // Step 0, already answered, stays locked, while step 1 stays open.
        assertTrue(step(activity, 1).findViewById(R.id.but_valid).isEnabled());
        // The grade counts each step once and keeps the errors made before the turn.
        answerStep(activity, 1, 2);
        // The one error here is radio 2 on step 1, so the grade over two steps is again 83%.
        answerStep(activity, 1, 1);
        assertTrue(stepAnswer(activity, 1).endsWith("Score: 83%"));

        controller = openExo("second-degre", 1);
        // This wrong radio, given before the turn, must still count in the grade given after it.
        answerStep(controller.get(), 0, 1);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        answerStep(controller.get(), 0, 2);
        answerStep(controller.get(), 1, 3);
        // With that one error over two steps, the grade is again 83%.
        assertTrue(stepAnswer(controller.get(), 1).endsWith("Score: 83%"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchLocaleReadsTheFrenchExercises() {
        // The fr qualifier makes the default locale French, so the lists and the exercises come
        // from the French texts.
        PhoneItemActivity activity = openExo("fonctions-affines", 2).get();
        ListFragment list = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.frag_list_phone);
        // Item 0 of the adapter is the first exercise's title.
        assertEquals("Ordonnée à l'origine", list.getListAdapter().getItem(0));
        // An .html exercise shows its statement.
        assertTrue(CourseScreenTest.page(activity.findViewById(R.id.maths_text)).startsWith("<h3>La forme affine</h3>"));
        assertTrue(fragment(activity).item.content.endsWith("origine.</p>\n"));

        // The grade is out of 20 in French.
        activity = openExo("second-degre", 1).get();
        answerStep(activity, 0, 2);
        answerStep(activity, 1, 3);
        // Two right answers with no error give a full 20/20, where English gives a percent.
        assertTrue(stepAnswer(activity, 1).endsWith("Note : 20/20"));
    }
}
