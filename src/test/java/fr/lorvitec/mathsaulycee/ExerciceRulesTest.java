/*
 * Tests of the exercise rules, with no screen involved. They cover how an exercise's XML is parsed
 * into ExerciceProvider.Exercice, how its parameters are drawn and reset, how texts are formatted
 * with the drawn values, and how ExoItem normalises typed answers. parse wraps a body in an
 * exercice root. parm builds a parameter from string values, either a range or a list.
 */
package fr.lorvitec.mathsaulycee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciceRulesTest {

    static ExerciceProvider.Exercice parse(String body) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><exercice>" + body + "</exercice>";
        // parseXML returns null for a file it can't read, as the graphic test shows.
        return ExerciceProvider.parseXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static ExerciceProvider.ExoParm parm(boolean range, Object... values) {
        ExerciceProvider.ExoParm p = new ExerciceProvider.ExoParm();
        p.range = range;
        // For a range, the first two values are the bounds; the lower bound can be drawn and the
        // upper one can't, as the drawing test finds.
        p.listValues.addAll(Arrays.asList(values));
        return p;
    }

    @Test
    public void graphicParametersAreDefinesOrIntegers() {
        ExerciceProvider.Exercice exo = parse("<nom>G</nom><define name=\"a\"><value>3</value></define>"
                + "<enonce>x</enonce><graphic type=\"HOMO\" parm=\"a,-5\"/>");
        assertEquals(ExerciceProvider.Graphtype.HOMO, exo.graphParms.type);
        assertTrue(exo.allowGraph);
        // A parameter that names a define is that same define object, so the graph follows its
        // drawn value. A plain number becomes an Integer.
        assertSame(exo.lstParms.get(0), exo.graphParms.parms.get(0));
        assertEquals(-5, exo.graphParms.parms.get(1).getValue());
        // A name that is neither a define nor an integer makes the file unreadable.
        assertNull(parse("<graphic type=\"POLY\" parm=\"a\"/>"));
    }

    @Test
    public void expDensityIsComputedFromTheFirstParameterAndLocksIt() {
        ExerciceProvider.Exercice exo = parse("<define name=\"a\" type=\"range\"><value>2</value><value>3</value></define>"
                + "<define name=\"p\"><exp-density>0;2</exp-density></define>");
        // The range 2 to 3 can only draw 2, so the computed value is always 1 - e^-1, about 0.632.
        assertEquals(1 - Math.exp(-1), (Double) exo.getParmFromName("p").getValue(), 1e-9);
        assertTrue(exo.lockParms);
        // A locked exercise refuses the reset, and resetParms reports this by returning false.
        assertFalse(exo.resetParms());
    }

    @Test
    public void brGoesIntoTheTextBeingRead() {
        ExerciceProvider.Exercice exo = parse("<enonce>a<br/>b</enonce><step-by-step><spinner>"
                + "<question>q<br/>r</question><reponse correct=\"1\">x</reponse><correction>c<br/>d</correction>"
                + "</spinner></step-by-step>");
        // Inline br tags stay in the text as markup; they don't end the text being read.
        assertEquals("a<br/>b", exo.enonce);
        assertEquals("q<br/>r", exo.lstChoice.get(0).question);
        assertEquals("c<br/>d", exo.lstChoice.get(0).correction);
        // The correct attribute is kept as a string.
        assertEquals("1", exo.lstChoice.get(0).correct);
        assertTrue(exo.allowStepByStep);
    }

    @Test
    public void aStepQuestionUsesTheDrawnValues() {
        ExoItem.setExo(parse("<define name=\"a\"><value>4</value><value>5</value></define><enonce>%1$s</enonce>"
                + "<step-by-step><spinner><question>Is it %1$s?</question><reponse correct=\"1\">%1$s</reponse>"
                + "</spinner></step-by-step>"));
        ExoItem statement = ExoItem.ListItems.get(0);
        // The statement and the step both use %1$s, so the question and its first choice carry the
        // same drawn value, 4 or 5.
        assertEquals("Is it " + statement.content + "?", statement.nextItem.content);
        assertEquals(statement.content, statement.nextItem.choice.get(0));
    }

    @Test
    public void replaceParmsFormatsWithTheDrawnValues() {
        ExerciceProvider.Exercice exo = new ExerciceProvider.Exercice();
        // With no parameter, a format that needs an argument comes back unchanged.
        assertEquals("%d", exo.replaceParms("%d"));
        exo.addParm(parm(false, "4"));
        exo.addParm(parm(true, "2", "3"));
        // The list parameter gives the string 4, and the range 2 to 3 draws the Integer 2, which
        // %2$d needs.
        assertEquals("4 and 2", exo.replaceParms("%1$s and %2$d"));
        // A format error leaves the text as it is.
        assertEquals("%d", exo.replaceParms("%d"));
    }

    @Test
    public void fractionAndProductAnswersAreNormalised() {
        ExoItem item = new ExoItem(ExoItem.ENONCE);
        item.setInput("frac", "6.0/4.0");
        // A frac input drops the .0 of each term. A prod input multiplies its terms, so 3 × 4 =
        // 12. Any other kind keeps the text as typed.
        assertEquals("6/4", item.reponse);
        item.setInput("prod", "3.0 4.0");
        assertEquals("12", item.reponse);
        item.setInput("", "7");
        assertEquals("7", item.reponse);
    }

    @Test
    public void aDrawnValueStaysUntilTheParametersAreReset() {
        ExerciceProvider.ExoParm range = parm(true, "2", "10");
        Set<Object> drawn = new HashSet<Object>();
        for (int i = 0; i < 200; i++) {
            // Clearing the chosen flag forces a new draw on the next getValue; the loop does this
            // 200 times.
            range.isvalueChosen = false;
            Object v = range.getValue();
            assertSame(v, range.getValue());
            drawn.add(v);
        }
        // A range of 2 to 10 holds 8 integers, 2 to 9, and 200 draws are very unlikely to miss one
        // of them.
        assertEquals(8, drawn.size());
        assertTrue(drawn.contains(2) && drawn.contains(9) && !drawn.contains(10));

        ExerciceProvider.Exercice exo = new ExerciceProvider.Exercice();
        ExerciceProvider.ExoParm list = parm(false, "a", "b", "c");
        exo.addParm(list);
        list.getValue();
        // Without a lock, resetParms returns true and clears the chosen flag of each parameter.
        assertTrue(exo.resetParms());
        assertFalse(list.isvalueChosen);
    }
}
