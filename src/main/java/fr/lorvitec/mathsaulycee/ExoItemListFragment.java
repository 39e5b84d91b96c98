/*
 * Builds the screen for one exercise: a scroll view holding the statement, an optional typed
 * answer, and action buttons, plus an assistant area that is either the same column or a second
 * side-by-side column on large landscape screens. setExercice must run before onCreateView,
 * because the view is built from the item field it sets. The step-by-step assistant walks the
 * nextItem chain: ShowStepByStep appends one multiple-choice block per step, and MyButtonListener
 * checks the choice, appends the next block or, at the end, grades the run from nbSteps and
 * nbError. Because the instance is retained, layout_created flags on the items let a rebuilt view
 * replay the steps already shown. ShowGraph and ShowAlgo add a graph surface or a sequence
 * simulator to the assistant area.
 */
package fr.lorvitec.mathsaulycee;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.kexanie.library.MathView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;

/**
 * Holds one exercise's state across view rebuilds: the current item, the step and error counters
 * used for the final grade, and the two columns the views are added to.
 */
public class ExoItemListFragment extends Fragment {
    private LayoutInflater inflater;
    ExoItem item ;
    /**
     * Number of step blocks added since the assistant started; it is the grade denominator and is
     * at least 1 once any validate listener exists, since ShowStepByStep increments it before
     * attaching one.
     */
    private int nbSteps=0;
    /**
     * Wrong validations across all steps of the current run; each costs one third of a step's
     * share of the grade.
     */
    private int nbError=0;
    /**
     * In single-pane mode linAssistant is the same object as linEnonce, so assistant blocks stack
     * under the statement.
     */
    private LinearLayout linEnonce, linAssistant;
    private ScrollView scrollEnonce, scrollAssistant;
    /**
     * Optional list adapter whose row at position gets a green check when the exercise is
     * finished; null skips that update.
     */
    private ExoCoursItemAdapter adapter;
    private int position;
    FirebaseAnalytics mFirebaseAnalytics;
    String mCode;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ExoItemListFragment() {
    }
    /**
     * ExoItem.setExo rebuilds the static ExoItem.ListItems from the exercise and item takes its
     * first element; a null exercise leaves the previous item in place. The reload button calls
     * this again to draw new random values.
     */
    public void setExercice(ExerciceProvider.Exercice e) {
        if (e != null) {
            ExoItem.setExo(e);
            item = ExoItem.ListItems.get(0);
        }
    }
    public void setCode(String s){ mCode = s;}
    public void setAdapterAndPosition(ExoCoursItemAdapter a, int pos) {
        adapter =a ;
        position = pos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps item, nbSteps and nbError across rotation, so onCreateView
        // can rebuild from the same state instead of restarting the exercise.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept because ShowStepByStep, ShowGraph and ShowAlgo inflate layouts later, from click
        // listeners, after this method has returned.
        this.inflater = inflater;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // The statement column is a ScrollView wrapping a vertical LinearLayout wrapping the
        // inflated fragment_exoitem layout; group is what gets returned.
        scrollEnonce = new ScrollView(container.getContext());
        linEnonce = new LinearLayout(container.getContext());
        linEnonce.setOrientation(LinearLayout.VERTICAL);
        scrollEnonce.addView(linEnonce);
        View rootView = inflater.inflate(R.layout.fragment_exoitem, linEnonce, false);
        linEnonce.addView(rootView);
        ViewGroup group = scrollEnonce;

        TextView title_text = rootView.findViewById(R.id.text_title);
        final MathView math_view = rootView.findViewById(R.id.maths_text);
        final EditText edit = rootView.findViewById(R.id.edittext);
        final Button but = rootView.findViewById(R.id.but_val);
         final ImageButton but_step = rootView.findViewById(R.id.but_step);
        final TextView text_step = rootView.findViewById(R.id.text_step);
        final ImageButton but_graph = rootView.findViewById(R.id.but_graph);
        final TextView text_graph = rootView.findViewById(R.id.text_graph);
        final TextView text_rel = rootView.findViewById(R.id.text_rel);
        final ImageButton but_rel = rootView.findViewById(R.id.but_rel);
        final MathView viewReponse = rootView.findViewById(R.id.reponse) ;
        // Check whether the activity is in dual-pane mode or just a single pane
        int orientation = this.getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The mask keeps only the size bits of screenLayout, so the comparison below tests small,
        // normal, large or xlarge.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Two panes need a large or extra large screen plus landscape.
        boolean isLarge = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) ;
        boolean twoPane = isLandscape && isLarge ;

        // Two panes: a horizontal LinearLayout whose two scroll views both have width 0 and weight
        // 1, so they share the width equally, and the assistant gets its own scroll view and
        // column.
        if (twoPane) {
            group =  new LinearLayout(container.getContext());
            ((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            scrollEnonce.setLayoutParams(lp);
            group.addView(scrollEnonce);
            scrollAssistant = new ScrollView(container.getContext());
            lp = new LinearLayout.LayoutParams(0,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            scrollAssistant.setLayoutParams(lp);
            group.addView(scrollAssistant);

            linAssistant= new LinearLayout(container.getContext());
            linAssistant.setOrientation(LinearLayout.VERTICAL);
            scrollAssistant.addView(linAssistant);
            float scale=getActivity().getResources().getDisplayMetrics().density;
            // Converts 64 dp to pixels with rounding: at density 2.0 this is (int)(128 + 0.5) =
            // 128 px of left padding.
            int dp=(int)((64*scale)+ 0.5f);
            rootView.setPadding(dp,0,2,0);
        }else{
            // Single pane: the assistant aliases the statement column and its scroll view, so
            // later scrolls after an answer move the one visible scroll view.
            group = scrollEnonce;
            linAssistant = linEnonce ;
            scrollAssistant = scrollEnonce;
        }




        //Charger les Items de l'exercice  ;
        if (item == null) {
            // Without an item (setExercice not called, or called with null) only a toast is shown
            // and the empty container returned, since every step below reads item.
            Toast.makeText(getActivity(), R.string.problem, Toast.LENGTH_LONG).show();
            return group;
        }

        if (title_text != null) {
            title_text.setText(item.title);
        }
        if (math_view != null) {
            math_view.setText(item.content);
            math_view.pageUp(true);
        }

        if (item.allow_input) {
            // Restricts typing to digits, minus, the slash of "frac" answers and the locale's decimal
            // separator.
            edit.setKeyListener(DigitsKeyListener.getInstance("0123456789-/"+ DecimalFormatSymbols.getInstance().getDecimalSeparator()));
            edit.setVisibility(View.VISIBLE);
            but.setVisibility(View.VISIBLE);
            viewReponse.setVisibility(View.GONE);
            edit.setText("");
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View vv) {
                    viewReponse.setVisibility(View.VISIBLE);
                    String reponse = edit.getText().toString();
                    if (item.reponse == null) {
                        viewReponse.setText("Lancer l'assistant pour vérifier votre réponse");
                    }else {
                        if (reponse.equals(item.reponse)) {
                            if (item.allow_stepbystep)
                                viewReponse.setText("Réponse Exacte - Vous pouvez lancer l'assistant pour plus de détail");
                            else
                                viewReponse.setText(getResources().getString(R.string.correct_answer));
                            // On a correct answer the exercise is stored as done, the keyboard is
                            // hidden and the list row gets its check mark.
                            ExerciceProvider.setExoFait(container.getContext(),item.exo);
                            InputMethodManager imm = (InputMethodManager)
                                    container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                            if (adapter != null)
                                adapter.setDrawable(position, getResources().getDrawable(R.drawable.ic_check_green_24dp));
                        }
                        else {
                            if (item.allow_stepbystep)
                                viewReponse.setText("Je n'ai pas cette réponse - Vous pouvez lancer l'assistant");
                            else
                                viewReponse.setText(getResources().getString(R.string.answer_is)+ item.reponse);
                        }
                    }
                    if (scrollEnonce != null) {
                        scrollEnonce.invalidate();
                        //scroll to end of vertical scrollview after text was loaded
                        scrollEnonce.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollEnonce.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            });
        }
        else{
            if (edit != null) edit.setVisibility(View.GONE);
            if (viewReponse != null ) viewReponse.setVisibility(View.GONE);
        }

        // Add listener to display next step
        if (item.allow_stepbystep) {


            // Lancer l'assistant
            but_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    // Starting the assistant resets both counters, so the grade covers only this
                    // run; showNextItem is called before ShowStepByStep reads item.nextItem.
                    nbSteps = 0;
                    nbError =0;
                    ExoItem.showNextItem(item);
                    ShowStepByStep(item.nextItem);
                    // Disabled so a second press cannot append the step chain again.
                    but_step.setEnabled(false);
                    // A graph shown earlier is hidden when the assistant starts, and the graph
                    // button is enabled again so it can be reopened.
                    MySurfaceView surf = linAssistant.findViewById(R.id.surf_view);
                    if (surf != null) {
                        surf.setVisibility(View.GONE);
                        but_graph.setEnabled(true);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,"Exo");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,item.title);
                    mFirebaseAnalytics.logEvent("EXO_ASSIST",bundle);

                }
            });
            // After a rebuild, if the first step block had already been created, the chain is
            // replayed; ShowStepByStep recurses through every next item whose layout_created is
            // set.
            if (item.nextItem.layout_created) {
                but_step.setEnabled(false);
                // ShowStepByStep counts the replayed steps again.
                nbSteps = 0;
                ShowStepByStep(item.nextItem);
            }
        }

        // Cas particulier QCM
        if (item.is_qcm) {
            // A QCM starts the step chain at once, without waiting for the assistant button, and
            // logs the same event as that button.
            nbSteps = 0;
            // After a rebuild, the errors made in the steps already shown still count.
            if (!item.nextItem.layout_created) nbError =0;
            ExoItem.showNextItem(item);
            ShowStepByStep(item.nextItem);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,"Exo");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,item.title);
            mFirebaseAnalytics.logEvent("EXO_ASSIST",bundle);
        }

        if (item.allow_algo) {
            // On vérifie le resultat sur la simulation
            but_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    ShowAlgo(linAssistant,item);
                }
            });

        }


        if (item.allow_graph) {
            // Afficher le graphique directement
            if (item.graphItem.graphtype == ExerciceProvider.Graphtype.CPL) {
                ShowGraph(linAssistant,item.graphItem);
            }
            else {
                // Ajouter un listener sur le bouton graph
                but_graph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        // ExoItem.showGraph runs before item.graphItem is read, and the button is
                        // disabled so the graph is not added twice.
                        ExoItem.showGraph(item);
                        but_graph.setEnabled(false);
                        ShowGraph(linAssistant, item.graphItem);
                        linAssistant.invalidate();
                    }
                });

            }
        }

        if (item.isvar) {
         // Ajouter un listener pour recharger l'exo avec un autre hasard
            but_rel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vv) {
                    // The listeners read the item field through the fragment, not a captured
                    // local, so after setExercice reassigns it they all see the new item.
                    setExercice(item.exo);
                    math_view.setText( item.content);
                    if (item.allow_graph) {
                        but_graph.setEnabled(true);
                        // Iterating from the last child backwards keeps indexes valid while graph
                        // surfaces are removed.
                        for (int iView=linAssistant.getChildCount() - 1; iView >= 0; iView--) {
                            View view = linAssistant.getChildAt(iView);
                            if (view instanceof  MySurfaceView) {
                                linAssistant.removeView(view);
                            }
                        }
                    }
                }
            });
        }

        // Show the action buttons after a delay
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
            if (item.allow_stepbystep) {
                but_step.setVisibility(View.VISIBLE);
                text_step.setVisibility(View.VISIBLE);
            }
            if (item.isvar)
            {
                text_rel.setVisibility(View.VISIBLE);
                but_rel.setVisibility(View.VISIBLE);
            }
            if (item.allow_graph && item.graphItem.graphtype != ExerciceProvider.Graphtype.CPL)
            {
                but_graph.setVisibility(View.VISIBLE);
                text_graph.setVisibility(View.VISIBLE);
            }
            // The algo simulator reuses the step button and its label, relabelled for the
            // simulation.
            if (item.allow_algo)
            {   but_step.setVisibility(View.VISIBLE);
                text_step.setText("Vérifier sur la simulation");
                text_step.setVisibility(View.VISIBLE);
            }
            }

        }, 2000);

        return group  ;
    }
    /**
     * Appends one choice block plus a spacer to the assistant column, counts it in nbSteps and
     * flags the item as shown so a rebuild can replay it. Up to three choices are shown; each
     * radio click unchecks the other two, keeping at most one checked.
     */
    private void ShowStepByStep(final ExoItem item) {
        View linChoice = inflater.inflate(R.layout.fragment_exoitem_choice, linAssistant, false);
        View linSpace = inflater.inflate(R.layout.espace_entre_exoitem_choice, linAssistant, false);
        linAssistant.addView(linChoice);
        linAssistant.addView(linSpace);
        nbSteps++;
        item.layout_created = true;
        MathView viewQuestion = linChoice.findViewById(R.id.question);
        MathView viewReponse = linChoice.findViewById(R.id.reponse2);
        final RadioButton[] radioButtons =new RadioButton[3];
        radioButtons[0] = linChoice.findViewById(R.id.radio1);
        radioButtons[1] = linChoice.findViewById(R.id.radio2);
        radioButtons[2] = linChoice.findViewById(R.id.radio3);
        final MathView[] viewChoices = new MathView[3];
        viewChoices[0]=linChoice.findViewById(R.id.choix1);
        viewChoices[1]=linChoice.findViewById(R.id.choix2);
        viewChoices[2]=linChoice.findViewById(R.id.choix3);
        // userResponse is 1-based with 0 meaning no answer yet, so a stored 2 re-checks the second
        // radio after a rebuild.
        if (item.userResponse >0 ) radioButtons[item.userResponse-1].setChecked(true);
        ImageButton butValid = linChoice.findViewById(R.id.but_valid);
        if (viewQuestion != null) {
            viewQuestion.setText(item.content);
        }
        List<String> items = item.choice;
        // A null or empty choice list leaves the block with only its question and no validate
        // listener.
        if (items != null && items.size()>0) {
            int n = items.size();
            viewChoices[0].setText(items.get(0));
            radioButtons[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtons[1].setChecked(false);
                    radioButtons[2].setChecked(false);
                }
            });

            if (n>1) {
                viewChoices[1].setText(items.get(1));
                viewChoices[1].setVisibility(View.VISIBLE);
                radioButtons[1].setVisibility(View.VISIBLE);
                radioButtons[1].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioButtons[0].setChecked(false);
                        radioButtons[2].setChecked(false);
                    }
                });
            }
            else {
                viewChoices[1].setVisibility(View.GONE);
                radioButtons[1].setVisibility(View.GONE);
            }
            if (n>2) {
                viewChoices[2].setText(items.get(2));
                viewChoices[2].setVisibility(View.VISIBLE);
                radioButtons[2].setVisibility(View.VISIBLE);
                radioButtons[2].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioButtons[0].setChecked(false);
                        radioButtons[1].setChecked(false);
                    }
                });
            }
            else {
                viewChoices[2].setVisibility(View.GONE);
                radioButtons[2].setVisibility(View.GONE);
            }

            if (butValid!= null) {
                butValid.setOnClickListener(new MyButtonListener(item, radioButtons, viewReponse));
            }
            // Replay: if the next step was already shown before the rebuild, this block's validate
            // button is disabled as it was, and the next block is added after it.
            if (item.nextItem != null && item.nextItem.layout_created) {
                butValid.setEnabled(false);
                ShowStepByStep(item.nextItem);
            }
            // Faire apparaitre tout de suite la réponse si elle a déja été choisi
            if (item.correct == item.userResponse) {
                viewReponse.setVisibility(View.VISIBLE);
                viewReponse.setText(item.correction);
            }

        }
    }
    /**
     * One listener per step block, bound to that step's item, radio buttons and response view.
     */
    class MyButtonListener implements View.OnClickListener {
        ExoItem choiceitem;
        RadioButton[] radBut;
        MathView reponse;
        MyButtonListener(ExoItem it, RadioButton[] radio, MathView math) {
            choiceitem = it;
            radBut = radio;
            reponse=math;
        }

        public void onClick(View v) {
            // numrep becomes the 1-based index of the first checked radio, or stays 0 when none is
            // checked.
            int numrep = 0;
            for (int i=0; i<3;i++) {
                if (radBut[i].isChecked()) {
                    numrep = i+1;
                    break;
                }
            }
            choiceitem.userResponse = numrep;
            // Validating with no choice hides the response and counts no error.
            if (numrep == 0) {
                reponse.setVisibility(View.INVISIBLE);
            }
            else {
                if (choiceitem.correct == numrep) {
                    reponse.setVisibility(View.VISIBLE);
                    reponse.setText(choiceitem.correction);
                    // showNextItem returning false means this was the last step, so the run is
                    // graded and the exercise completed.
                    if (!ExoItem.showNextItem(choiceitem)) {
                        // Grade out of 20 where each error costs a third of one step's share: with
                        // nbSteps 4 and nbError 2, (1 - 2/3/4) * 20 = 16.67, shown as 16 out of 20
                        // or (int)(5 * 16.67) = 83 percent.
                        float note = (1 - 1.0f * nbError / 3 / nbSteps) * 20;
                        String txtnote;
                        if (CoursProvider.localeFrench()) {
                            txtnote = getString(R.string.exo_note20, (int) note);
                        } else {
                            // Multiplying by 5 turns the mark out of 20 into a percentage.
                            txtnote = getString(R.string.exo_note_percent, (int) (5 * note));
                        }
                        // The end-of-exercise title and grade are appended as HTML after this
                        // step's correction in the same MathView.
                        String reponsetxt = choiceitem.correction + "</br><b><font color=#108020 size=4>" + getString(R.string.exo_fin_titre) + " </font></b><br/>  " + txtnote;
                        reponse.setText(reponsetxt);
                        v.setEnabled(false);
                        // Log vers Firebase
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Exo");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, choiceitem.title);
                        bundle.putLong(FirebaseAnalytics.Param.SCORE,(long) note);
                        mFirebaseAnalytics.logEvent("EXO_FINISHED", bundle);
                        if (scrollAssistant != null) {
                            scrollAssistant.invalidate();
                            //scroll to end of vertical scrollview after text was loaded
                            scrollAssistant.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollAssistant.fullScroll(View.FOCUS_DOWN);
                                }
                            }, 50);
                        }
                        // Completion is recorded for the fragment's top-level item's exercise, not
                        // for the step item.
                        ExerciceProvider.setExoFait(v.getContext(),item.exo);
                        if (adapter != null)
                            adapter.setDrawable(position, getResources().getDrawable(R.drawable.ic_check_green_24dp));
                    }
                    else {
                        // add layout to display next step
                        if (choiceitem.nextItem != null) ShowStepByStep(choiceitem.nextItem);
                        // Disabled so a step already passed cannot be validated again and append a
                        // duplicate next block.
                        v.setEnabled(false);
                        if (scrollAssistant != null) {
                            scrollAssistant.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollAssistant.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                }
                else {
                    // Wrong answer
                    nbError++;
                    // Scrolling by the response view's height brings the error message into view
                    // without jumping to the bottom.
                    reponse.setVisibility(View.VISIBLE);
                    reponse.setText("<p style=\"color:red;\">"+getString(R.string.bad_answer)+"</p>");
                    if (scrollAssistant != null) {
                        scrollAssistant.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollAssistant.smoothScrollBy(0,reponse.getHeight());
                            }
                        });
                    }

                }
            }
        }
    }

    /// Affiche la réponse sous la forme d'un graphique
    private void ShowGraph(final ViewGroup lin, final ExoItem item) {
        // The graph layout is inflated only on first use; later calls reuse the same surface and
        // just update its type and parameters.
        MySurfaceView surf = lin.findViewById(R.id.surf_view);
        if (surf == null) {
            inflater.inflate(R.layout.fragment_exoitem_graph, lin, true);
            surf = lin.findViewById(R.id.surf_view);
        }
        if (surf != null) {
            surf.setVisibility(View.VISIBLE);
            surf.setType(item.graphtype);
            surf.setParms(item.grParm);
        }
        // Log vers Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Exo");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.title);
        mFirebaseAnalytics.logEvent("EXO_GRAPH", bundle);
    }
    /// Affiche un algorithme dans le bloc assitant
    private void ShowAlgo(final ViewGroup lin, final ExoItem algoitem) {
        TextView title_algo;
        EditText edit_user_n, edit_user_u , edit_user_l;
        TextView text_algo_i_init=null;
        TextView text_algo_i_plus_1= null;
        TextView algo_u_final;
        title_algo = lin.findViewById(R.id.text_algo_titre);
        if (title_algo == null) {
            inflater.inflate(R.layout.fragment_exoitem_algo, lin, true);
        }
        MathView math_view = lin.findViewById(R.id.question);
        math_view.setText(algoitem.algoHelp);
        Button but = lin.findViewById(R.id.but_valid);
        edit_user_u = lin.findViewById(R.id.edittext_algo_u);
        edit_user_n = lin.findViewById(R.id.edittext_algo_n);
        edit_user_l = lin.findViewById(R.id.edittext_algo_lambda);

        TextView text_algo_u = lin.findViewById(R.id.text_algo_u_formule);
        if (algoitem.algoType != null) {
            text_algo_u.setText("U" + algoitem.algoType.charAt(0));
            if (algoitem.algoType.length() > 1 && algoitem.algoType.charAt(1)=='T') {
                text_algo_i_init= lin.findViewById(R.id.text_algo_i0);
                text_algo_i_plus_1= lin.findViewById(R.id.text_algo_i_plus_1);
                TextView text_algo_i = lin.findViewById(R.id.text_algo_for);
                TextView text_algo_end = lin.findViewById(R.id.text_algo_end_for);
                text_algo_i_init.setVisibility(View.VISIBLE);
                text_algo_i_plus_1.setVisibility(View.VISIBLE);
                text_algo_i.setText("Tant que I <= N");
                text_algo_end.setText("Fin Tant Que");

            }
            // The ratio field accepts only digits and the locale's decimal separator, so no minus
            // sign can be typed.
            edit_user_l.setKeyListener(DigitsKeyListener.getInstance("0123456789" + DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        }
        // Donner sa réponse et vérifier la simulation
        algo_u_final = lin.findViewById(R.id.text_algo_u_final);

        if (but != null) {
            but.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vv) {
                    double pres;
                    try {
                        // The default-locale NumberFormat parses the locale's decimal separator,
                        // so a French locale reads "1,5" as 1.5 and prints the result the same
                        // way.
                        NumberFormat format = NumberFormat.getInstance();
                        Number resu = format.parse(edit_user_u.getText().toString());
                        int resn = Integer.parseInt(edit_user_n.getText().toString());
                        Number resl = format.parse(edit_user_l.getText().toString());
                        pres = 0;
                        // Arithmetic gives u + l*n and geometric gives u*l^n: with u 2, l 3, n 4
                        // these are 14 and 162.
                        if (algoitem.algoType.startsWith("+"))
                            pres = resu.doubleValue() + resl.doubleValue() * resn;
                        else if (algoitem.algoType.startsWith("*"))
                            pres = resu.doubleValue() * Math.pow(resl.doubleValue(),resn);
                         algo_u_final.setText(format.format(pres));
                    } catch (Exception e) {
                        // Any failure, such as an empty field, a non-integer n or a null algoType,
                        // shows ERR** instead of a result.
                        algo_u_final.setText("ERR**");
                        e.printStackTrace();
                    }
                    // The keyboard is hidden after both a result and an error.
                    InputMethodManager imm = (InputMethodManager) vv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                }
            });
        }

}

}
