/*
 * Turns an Exercice into the rows shown to the user, kept in the static ListItems list. setExo
 * clears that list, resets the exercise parameters and adds one ENONCE row with the formatted
 * statement, expected answer and options. It also prepares, without adding them, a chain of
 * SPINNER rows linked by nextItem and an optional GRAPH row on the first row's graphItem.
 * showNextItem and showGraph later add those prepared rows one at a time, and addItem skips a row
 * already in the list.
 */
package fr.lorvitec.mathsaulycee;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * An item with information about an exercice.
 */
public class ExoItem {



    public static final int ENONCE  = 0;
    public static final int GRAPH  = 2;
    public static final int SPINNER = 1;

    /* itemview type ENONCE, SPINNER or GRAPH */
    int type=ENONCE;

    ExerciceProvider.Exercice exo;

    int position;

    String title="";
    String content="";
    String algoHelp="";
    String algoType="";
    boolean allow_input=false;
    boolean allow_stepbystep=false;
    boolean allow_graph=false;
    boolean allow_algo=false;
    boolean is_qcm=false;
    boolean isvar=false;
    List<String> choice=null;
    String reponse="";
    String reptype="";
    String correction="";
    int userResponse;
    int correct; /* index dans liste */
    /**
     * Next SPINNER row in the chain, added by showNextItem called with this row.
     */
    ExoItem nextItem=null;
    /**
     * Set only on the ENONCE row, and only when the exercise has a graph.
     */
    ExoItem graphItem=null;
    boolean layout_created = false;

    /**
     * Values drawn for the graph parameters when setExo ran, not the parameter objects themselves.
     */
    List grParm;
    ExerciceProvider.Graphtype graphtype;

    ExoItem(int tp)
    {
        this.type=tp;
        this.position=0;
        this.choice=null;
        this.correct=0;
    }

    /**
     * correct must parse as an integer after parameter substitution, or Integer.valueOf throws.
     */
    ExoItem(int pos,String title,String content,List<String> choice,String correct,String correction)
    {
        this.type=SPINNER;
        this.position=pos;
        this.title=title;
        this.content=content;
        this.choice=choice;
        this.correct=Integer.valueOf(correct);
        this.correction=correction;
    }

    ExoItem(int pos,String title,String content, ExerciceProvider.Graphtype gt, List grp)
    {
        this.type=GRAPH;
        this.position=pos;
        this.title=title;
        this.content=content;
        this.choice=null;
        this.grParm=grp;
        this.graphtype=gt;
        this.correct=0;
       }


    /**
     * Must run before showNextItem or showGraph for an exercise, since they add rows built here.
     * Parameters are reset first and each replaceParms call then fixes their values, so the
     * statement, answer, choices and graph all use one draw; with lockParms the values from
     * parsing are kept.
     */
    static void setExo(ExerciceProvider.Exercice ce)
    {
        ListItems.clear();
        int position=0;

        ce.resetParms();

        ExoItem preItem=new ExoItem(ExoItem.ENONCE);
        preItem.title=ce.nom;
        preItem.content=ce.replaceParms(ce.enonce);
        preItem.algoHelp=ce.algoHelp;
        preItem.algoType=ce.algoType;
        preItem.exo=ce;
        // The expected answer is formatted with the same parameter values and then normalised by
        // setInput.
        if (ce.reponse.length()>0)
            preItem.setInput(ce.reponseType,ce.replaceParms(ce.reponse));

        preItem.setOptions(ce.allowInput,ce.allowStepByStep,ce.allowGraph,ce.allowAlgo,ce.qcm);

        // Marks the exercise as variable only when it has parameters that are redrawn on each
        // setExo.
        if (ce.lstParms.size()>0 && !ce.lockParms)
            preItem.isvar = true;

        addItem(preItem);

        ExoItem lastItem=preItem;

        // Each choice becomes a SPINNER row chained after the previous one, starting from the
        // statement row, with question, answers, correct index and correction formatted with the
        // same parameter values.
        for( ExerciceProvider.ExoChoix c : ce.lstChoice)
        {
            List<String> l=new ArrayList<>();
            for(String s : c.reponse)
                l.add(ce.replaceParms(s));
            /* item titles are numbered from 1, positions from 0 */
            lastItem=lastItem.nextItem=new ExoItem(position++,ce.nom+" item "+position,ce.replaceParms(c.question),l,ce.replaceParms(c.correct),ce.replaceParms(c.correction));
        }

        ExerciceProvider.GraphParms gp=ce.graphParms;
        if (gp!=null)
        {

            // Draws or reuses each graph parameter's value now, so a parameter shared with the
            // statement gives the graph the same number.
            int np= gp.parms.size();
            List parmValues=new ArrayList<>();
            for(int i=0; i<np; i++)
                parmValues.add(gp.parms.get(i).getValue());

            // The graph row takes the position after the last choice row: with three choices it
            // gets 3.
            preItem.graphItem=new ExoItem(position,ce.nom+" graph","",gp.type,parmValues);
        }
    }

    static boolean showNextItem(ExoItem parent)
    {
        if (parent.nextItem!=null) {
            addItem(parent.nextItem);
            return true;
        }
        return false;
    }

    static boolean showGraph(ExoItem parent)
    {
        if (parent.graphItem!=null) {
            addItem(parent.graphItem);
            return true;

        }
        return false;
    }

    /**
     * Normalises the expected answer by type: for "frac", "6.0/4.0" becomes "6/4", each side
     * truncated to an int and not reduced; for "prod", two whitespace-separated numbers are
     * multiplied, so "3 4" becomes "12". Other types keep rep as given.
     */
    void setInput(String rtype,String rep)
    {
        reptype=rtype;
        if (rtype.equals("frac"))
        {
            Scanner scan=new Scanner(rep);
            scan.useDelimiter("/");
            int num=(int)Float.parseFloat(scan.next());
            int den=(int)Float.parseFloat(scan.next());
            rep=num+"/"+den;
        }
        if (reptype.equals("prod"))
        {
            Scanner scan=new Scanner(rep);
            int num=(int)Float.parseFloat(scan.next());
            int den=(int)Float.parseFloat(scan.next());
            rep=Integer.toString(num*den);
        }


        reponse=rep;
    }

    void setOptions(boolean input, boolean stepbystep, boolean graph, boolean algo, boolean qcm)
    {
        allow_input=input;
        allow_stepbystep =stepbystep;
        allow_graph =graph;
        allow_algo =algo;
        is_qcm =qcm;
    }

    /**
     * Rows currently to display, shared by every caller and cleared by each setExo.
     */
    public static final List<ExoItem> ListItems = new ArrayList<>();

    /**
     * contains relies on equals, which ExoItem does not override, so the same row object is added
     * at most once.
     */
    private static boolean addItem(ExoItem item) {
        if (!ListItems.contains(item))
              return ListItems.add(item);
        return false;
    }

}
