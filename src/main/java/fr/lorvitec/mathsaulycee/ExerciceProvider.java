/*
 * Loads the exercise catalogue and single exercise files from the app assets, picking the French
 * or English asset folder through CoursProvider.localeFrench, and tracks which exercises are done.
 * InitExos fills the shared static listExos from ListeExos.txt and flags the entries found in
 * listExosFaits, which is read from ExoLu.txt in the files directory and saved there by
 * setExoFait. The catalogue is reloaded only when localeChanged sees a new default locale.
 * getListExos filters the catalogue by course, and getExercice turns an .xml file into an Exercice
 * through parseXML and ExoHandler, or wraps an .html file's text as the statement. Exercise
 * parameters get random values lazily through ExoParm.getValue, and replaceParms puts them into
 * the texts.
 */
package fr.lorvitec.mathsaulycee;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provider to select and parse exercises.
 */
public class ExerciceProvider {

    /**
     * Catalogue entries from the "Exos" array of ListeExos.txt, each a JSON object read here for
     * its "Cours" and "Fichier" keys and given a "Fait" flag once done; null until a catalogue
     * with an "Exos" array has been read.
     */
    static JSONArray listExos = null;
    /**
     * File names of exercises marked done, as a JSON array of strings, persisted in ExoLu.txt as
     * its JSON text inside one serialized Java String.
     */
    static JSONArray listExosFaits= null;

  /**
   * Reloads the catalogue on the first call and again only after the default locale changes, since
   * the asset folder depends on the language; any exception is logged, and the static lists keep
   * whatever was assigned before it.
   */
  static void InitExos(Context ctx)
  {
      // localeChanged also records the locale it sees, so later calls with the same locale return
      // here and keep listExos, including the "Fait" flags set since the load.
      if (!localeChanged())
          return;
      try
      {
          String fname;
          AssetManager am = ctx.getResources().getAssets();

          if (CoursProvider.localeFrench())
              fname = "exercices/ListeExos.txt";
          else
              fname = "exercices-en/ListeExos.txt";

          InputStream is = am.open(fname);
          InputStreamReader srdr = new InputStreamReader(is);
          // The buffer size only sets the chunk size; the loop below reads the whole file whatever
          // its length.
          char[] buff = new char[6000];
          // A read may return only part of the file, so reading goes on to its end.
          StringBuilder sb = new StringBuilder();
          int n;
          while ((n = srdr.read(buff)) > 0)
              sb.append(buff, 0, n);
          srdr.close();
          String exos =sb.toString();
          // The whole file must be one JSON object; a parse error throws, is caught below, and
          // leaves listExos unchanged.
          JSONObject jobj=new JSONObject(exos);

          // optJSONArray gives null when "Exos" is missing or is not an array, and getListExos
          // then adds nothing.
          listExos = jobj.optJSONArray("Exos");

          File file = new File(ctx.getFilesDir(), "ExoLu.txt");

          // Reset before the saved list is read, so that without ExoLu.txt no exercise counts as
          // done and setExoFait can still append to the list.
          listExosFaits=new JSONArray();

          if (file.exists())
          {
              FileInputStream fis = new FileInputStream(file);
              ObjectInputStream ois = new ObjectInputStream(fis);
              // The file holds one serialized String, written by setExoFait, whose text is the
              // JSON array.
              exos =(String) ois.readObject();
              ois.close();
              listExosFaits=new JSONArray(exos);
              // Runs only when the saved file exists; entries whose "Fichier" appears in the saved
              // list get "Fait" true, and the other entries are left unchanged.
              for(int i=0; i<listExos.length(); i++)
              {
                  JSONObject ce = listExos.optJSONObject(i);
                  if (ce!=null)
                  {
                      String s = ce.optString("Fichier");
                      // Quoted, as in setExoFait, to match a whole element of the array text.
                      if (listExosFaits.toString().contains("\""+s+"\""))
                          ce.put("Fait", true);
                  }
              }

          }
      }
      catch(Exception e)
      {
          Log.e("COURSMATHS", " ExerciceProvicer::Init - exception "+e);
          e.printStackTrace();
      }
  }


    static Locale curLocale;
    static LocaleList curLocaleList;

    /**
     * Compares the current default locale list (API 24 and later) or default locale with the value
     * kept in a static field, and stores it when it differs; the first call returns true because
     * the stored value starts null and equals(null) is false.
     */
    static boolean localeChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList cl = LocaleList.getDefault();
            if (cl.equals(curLocaleList)) {
                return false;
            }
            else
            {
                curLocaleList=cl;
                return true;
            }
        }
        else
        {
            Locale cl = Locale.getDefault();
            if (cl.equals(curLocale))
                return false;
            else
            {
                curLocale=cl;
                return true;
            }
        }
    }

    /**
     * Appends to listItems, in catalogue order, the same JSON objects held in listExos whose
     * "Cours" equals mCours, so a "Fait" flag set on them later by setExoFait shows through this
     * list; adds nothing when no catalogue is loaded.
     */
    public static void getListExos(Context ctx, String mCours, List<JSONObject> listItems)
    {
        InitExos(ctx);

        if (listExos==null)
            return;

        for(int i=0; i<listExos.length(); i++)
        {
            JSONObject ce = listExos.optJSONObject(i);

            // optString gives an empty string for a missing key, so entries without "Cours" match
            // only an empty course name.
            if (ce.optString("Cours").equals(mCours))
            {
                listItems.add(ce);
            }
        }

    }

    /**
     * Gets the exercise stored in the specified file.
     * The exercice contains the title and the "enonce" (exercice text).
     * "enonce" is html-type text, and can contain some java specifiers (like %f) which must be parsed
     * by the calling code.
     * @param ctx - Activity context. It is used to get a asset manager to get files in the application asset directory where exercices are stored.
     * @param exofile - Name of the file exercice to get (".xml" or ".html").
     * @return - the Exercice object read in the file. Return null if exercise can't be read.
     */
  public static Exercice getExercice(Context ctx, String exofile)
  {
      // Stays null when the name ends in neither .xml nor .html, or when the asset cannot be
      // opened or parsed.
      Exercice exo=null;

      try
      {
          String fname;
          AssetManager am = ctx.getResources().getAssets();

          if (CoursProvider.localeFrench())
              fname="exercices/"+exofile;
          else
              fname="exercices-en/"+exofile;

          InputStream is = am.open(fname);

          // For .xml files the file name is stored in the exercise, because setExoFait matches it
          // against the catalogue's "Fichier" values; the .html branch leaves fichier empty.
          if (exofile.endsWith(".xml")==true) {
              exo=parseXML(is);
              if (exo!=null)
                  exo.fichier=exofile;
          }
          else
           if (exofile.endsWith(".html")==true)
           {
               char[] buff = new char[500];
               InputStreamReader srdr=new InputStreamReader(is);
               StringBuilder sb = new StringBuilder();
               int n;
               while ((n = srdr.read(buff)) > 0)
                   sb.append(buff, 0, n);
               /* code simple à améliorer */
               exo=new Exercice();
               exo.enonce=sb.toString();
           }
          is.close();

      }
      catch(IOException e)
      {
          Log.e("COURSMATHS"," getExercice - exception "+e);
          e.printStackTrace();
      }

       return exo;
  }

    /**
     * Marks the exercise done in two places: sets "Fait" on every catalogue entry with the same
     * file name, then, only if the name is not yet listed, appends it to listExosFaits and
     * rewrites ExoLu.txt, so repeated calls write the file once. It reads both static lists, so
     * InitExos must have run first; errors are only printed.
     */
    static void setExoFait(Context ctx, ExerciceProvider.Exercice ce)
    {
        try
        {
            for(int i=0; i<listExos.length(); i++)
            {
                JSONObject oexo = listExos.optJSONObject(i);
                if (oexo.optString("Fichier").equals(ce.fichier)) {
                    oexo.put("Fait", true);
                }
            }

            // Quoted so the search matches a whole array element: with the list ["ba.xml"],
            // looking for a.xml builds "\"a.xml\"", which is not found, while the bare name a.xml
            // would be found inside ba.xml.
            String ms="\""+ce.fichier+"\"";
            if (!listExosFaits.toString().contains(ms))
            {
                listExosFaits.put(ce.fichier);
                File file = new File(ctx.getFilesDir(), "ExoLu.txt");
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // The whole list is written each time, replacing the file's earlier content, in
                // the format InitExos reads back.
                oos.writeObject(listExosFaits.toString());
                oos.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

  /**
   * Runs a SAX parser with a new ExoHandler over the stream and returns the Exercice it built, or
   * null when creating the parser or parsing throws; the stream stays open for the caller to
   * close.
   */
  static Exercice parseXML(InputStream is)
  {
      SAXParserFactory fact = SAXParserFactory.newInstance();
      // ExoHandler reads localName, which a parser fills only with namespace processing on, as
      // Android's parser has it by default and the JVM's has not.
      fact.setNamespaceAware(true);
      SAXParser parser;
      Exercice exo=null;

      try
      {
          parser = fact.newSAXParser();
          ExoHandler eh=new ExoHandler();
          parser.parse(is,eh);
          // The handler creates its Exercice in its constructor, so a parse that ends without an
          // exception returns an object even if no known element was seen.
          exo=eh.exo;
      }
      catch(Exception e)
      {
          Log.e("EXOMATHS"," parseXML - exception "+e);
          e.printStackTrace();
      }
      return exo;
  }

    /**
     * Defines the type to specify a graphic trace
     */
    enum Graphtype {
        POLY, /* variation graph of a polynomial function */
        HOMO, /* 1/x type graph */
        EXPO,
        GAUSS, /* Gaussian */
        TRIG, /* sinus + cosinus */
        CPL, /* complex numbers */
    }

    /**
     * Graph settings filled by ExoHandler from a graphic element: type stays null when the type
     * attribute matches no Graphtype name, and parms holds, in attribute order, the named exercise
     * parameters or constant parameters built from integer literals.
     */
    static
    class GraphParms {
        Graphtype type;
        List <ExoParm> parms;
    }

    /**
     * Exercice contains the parsed content of an exercice file (usualy one .xml file).
     * An exercice contains a title (nom), a description (enonce), a list of parameters (lstParms), a list
     * of possible multiple choices (lstChoice), and other parameters to describe the kind of widgets
     * used in exercice.
     *
     * "enonce" text can conatins some special java code to specify where parameters must be
     * placed in "enonce" text. Specified parameters are parsed with java.util.Formatter.
     *
     * For example, "%1$.1f" indicates that parm #1 must be placed in the "enonce" text,
     * converted to a float number (%f) with one digit after decimal point (.1).
     */
      static
      class Exercice {
          String nom="";
          String enonce="";
          /**
           * Set by getExercice for .xml files and used by setExoFait to find the catalogue entry.
           */
          String fichier="";
          String reponse="";
          String reponseType="";
          String algoHelp="";
          String algoType="";
          /**
           * Set when an exp-density value was computed from the first parameter; resetParms then
           * keeps the chosen values, and ExoItem.setExo does not mark the exercise as variable.
           */
          boolean lockParms=false;
          boolean qcm=false;
          boolean allowInput=false;
          boolean allowStepByStep=false;
          boolean allowAlgo=false;
          boolean allowGraph=false;
          /**
           * Null unless the file has a graphic element; ExoItem.setExo tests it before building a
           * graph row.
           */
          GraphParms graphParms;
          List<ExoChoix> lstChoice=new ArrayList<ExoChoix>();
          List<ExoParm> lstParms=new ArrayList<ExoParm>();

          void addChoix(ExoChoix ec) { lstChoice.add(ec); }
          void addParm(ExoParm ep) { lstParms.add(ep); }
          /**
           * Formats s with the values of at most the first four parameters, in list order, so
           * format specifiers can refer to at most four arguments; with values "3" and "7", "%1$s
           * + %2$s" gives "3 + 7". With no parameters s is returned untouched, and a format error
           * is logged and also returns s unchanged. getValue fixes each drawn value, so later
           * calls reuse the same numbers until resetParms.
           */
          String replaceParms(String s) {
              try {
                  if (lstParms.size() >= 4)
                      s = String.format(s, lstParms.get(0).getValue(), lstParms.get(1).getValue(), lstParms.get(2).getValue(), lstParms.get(3).getValue());
                  else if (lstParms.size() == 3)
                      s = String.format(s, lstParms.get(0).getValue(), lstParms.get(1).getValue(), lstParms.get(2).getValue());
                  else if (lstParms.size() == 2)
                      s = String.format(s, lstParms.get(0).getValue(), lstParms.get(1).getValue());
                  else if (lstParms.size() == 1)
                      s = String.format(s, lstParms.get(0).getValue());
              }
              catch(Exception e)
              {
                  Log.e("EXOMATHS"," replaceParms - exception "+e);
                  e.printStackTrace();
              }
              return s;
          }
          /**
           * Clears the chosen values so the next getValue calls draw new ones; does nothing and
           * returns false when lockParms is set.
           */
          boolean resetParms ()
          {
              if (lockParms)
                  return false;
              for( ExoParm parm : lstParms)
                  parm.isvalueChosen =false;
              return true;

          }
          /**
           * Linear search by exact name; returns the first match, or null when none matches.
           */
          ExoParm getParmFromName(String name)
          {
              for(ExoParm parm : lstParms)
                  if (parm.name.equals(name))
                      return parm;
              return null;
          }
      }


    /**
     *  Explained in class Exercice.
     */
      static
        class ExoChoix {
          String question="";
          String correction="";
          ExoChoix() { question=""; reponse=new ArrayList<String>(); correct=""; }
          /**
           * Answer texts in document order, one per reponse element.
           */
          List<String> reponse;
          /**
           * Text of the correct answer's index, from the correct attribute of a reponse element;
           * ExoItem parses it as an integer after parameter substitution.
           */
          String correct;
      }

    /**
     *  Explained in class Exercice.
     */
    static
      class ExoParm {
            String name="";
            boolean isvalueChosen=false;
            Object chosenVal=null;
            /**
             * When true, the first two values are read as integer bounds and getValue draws
             * between them; otherwise it picks one of the listed values.
             */
            boolean range=false;
            /**
             * Holds Strings from value elements, an Integer for a constant graph parameter, or a
             * Double from exp-density.
             */
            List listValues;
            ExoParm() { name=""; listValues=new ArrayList();  }

            /**
             * Returns the only value directly when there is one, else the value fixed by an
             * earlier call, else draws one and keeps it until resetParms clears isvalueChosen. For
             * a range with bounds "2" and "10", 2+8*Math.random() is truncated to an int from 2 to
             * 9; a bound that fails to parse keeps its default of 0 or 100. A range with fewer
             * than two values returns chosenVal as it stands.
             */
            Object getValue() {
                if (listValues.size()==1)
                    return listValues.get(0);

                if (isvalueChosen)
                    return chosenVal;

                if (!range) {
                    // Uniform pick: with three values, Math.random()*3 truncates to 0, 1 or 2.
                    chosenVal = listValues.get((int) (Math.random() * listValues.size()));
                    isvalueChosen = true;
                }
                else {
                    if (listValues.size() >= 2) {
                        int i0=0,i1=100;
                        try {
                            i0 = Integer.parseInt((String) listValues.get(0));
                            i1 = Integer.parseInt((String) listValues.get(1));
                        }
                        catch (NumberFormatException nfe)
                        {
                            Log.e("COURSMATHS"," getValue - exception "+nfe);
                        }
                        chosenVal =(int)(i0+(i1-i0)*Math.random());
                        isvalueChosen = true;

                    }

                }

                return chosenVal;
            }
      }


    /**
     * ExoHandler is the callback code used by the parser to receive events.
     */
    static
    class ExoHandler extends DefaultHandler
    {
        /**
         * Built up across the SAX callbacks and read by parseXML after parse returns.
         */
        public Exercice exo;
        String curval;
        /**
         * Set by startElement and cleared by endElement to tell characters which element's text is
         * arriving; characters tests them in a fixed order and appends only to the first one set,
         * and debStep serves both step-by-step and qcm.
         */
        boolean debName=false,debValue,debEnonce,debCorrection=false,debQuestion,debInput,debStep,debAlgo,debReponse,debSpinner,debDefine,debExpDensity;
        /**
         * Current spinner and current define, used by characters and endElement, so a reponse must
         * sit inside a spinner and a value or exp-density inside a define.
         */
        ExoChoix exochoix;
        ExoParm exoparm;
        String parmName;
        /**
         * Text of the current reponse element, reset at its start and added to exochoix.reponse at
         * its end.
         */
        String choixCourant;
        ExoHandler()
        {
            super();
            exo=new Exercice();
        }

        /**
         * Compares localName, so element names are matched without any prefix; nom is tested on
         * its own, and the other names go through one else-if chain that sets flags, creates the
         * current define or spinner, or copies attributes into exo.
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws org.xml.sax.SAXException
        {
            if (localName.equals("nom"))
                debName=true;

            if (localName.equals("define"))
            {
                debDefine=true;
                exoparm=new ExoParm();
                // A define without a name attribute keeps an empty name, so getParmFromName finds
                // it only by an empty name.
                String pname=atts.getValue("name");
                if (pname!=null) {
                    parmName = pname;
                    exoparm.name = pname;
                }
                String type=atts.getValue("type");
                // Any type other than "range" (case ignored), or no type at all, gives a parameter
                // chosen among its listed values.
                if ( type!=null && type.equalsIgnoreCase("range"))
                    exoparm.range=true;
            }
            else if (localName.equals("value"))
            {
                debValue=true;
                // Reset for each value element, since characters may deliver its text in several
                // chunks.
                curval="";
            }
            else if (localName.equals("exp-density"))
            {
                debExpDensity=true;
            }
            else if (localName.equals("enonce"))
            {
                debEnonce=true;
            }
            else if (localName.equals("input"))
            {
                debInput=true;
                exo.allowInput=true;
                String value=atts.getValue("reponse");
                if (value!=null)
                    exo.reponse=value;
                value=atts.getValue("type");
                if (value!=null)
                    exo.reponseType=value;
            }
            else if (localName.equals("graphic"))
            {
                exo.allowGraph=true;
                exo.graphParms=new GraphParms();
                String value=atts.getValue("type");
                if (value!=null)
                {
                    if (value.equals("POLY"))
                        exo.graphParms.type=Graphtype.POLY;
                    if (value.equals("HOMO"))
                        exo.graphParms.type=Graphtype.HOMO;
                    else if (value.equals("EXPO"))
                        exo.graphParms.type=Graphtype.EXPO;
                    else if (value.equals("GAUSS"))
                        exo.graphParms.type=Graphtype.GAUSS;
                    else if (value.equals("TRIG"))
                        exo.graphParms.type=Graphtype.TRIG;
                    else if (value.equals("CPL"))
                        exo.graphParms.type=Graphtype.CPL;
                }

                value=atts.getValue("parm");
                if ( value!=null)
                {
                    // Each comma-separated name is looked up among the parameters defined so far,
                    // so define elements must come before graphic; a name that is not a parameter
                    // must be an integer literal and becomes a one-value constant. For parm="a,2"
                    // with a defined, parms holds a and a constant 2.
                    String [] values=value.split(",");
                    exo.graphParms.parms=new ArrayList<ExoParm>();
                    for(String pname :values)
                    {
                        ExoParm p=exo.getParmFromName(pname);
                        if (p==null) {
                            p=new ExoParm();
                            int n=Integer.parseInt(pname);
                            // Stored as an Integer in a one-value list, so getValue returns it
                            // without drawing.
                            p.listValues.add(n);
                        }
                        if (p!=null)
                            exo.graphParms.parms.add(p);
                    }
                }


            }
            else if (localName.equals("step-by-step"))
            {
                exo.allowStepByStep=true;
                debStep=true;
            }
            else if (localName.equals("qcm"))
            {
                exo.qcm=true;
                // qcm shares the step-by-step flag; characters never reads debStep, so it only
                // pairs start and end.
                debStep=true;
            }
            else if (localName.equals("algo"))
            {
                exo.allowAlgo=true;
                // Null when the type attribute is absent.
                exo.algoType=atts.getValue("type");
                debAlgo=true;
            }
            else if (localName.equals("spinner"))
            {
                debSpinner=true;
                exochoix=new ExoChoix();
            }
            else if (localName.equals("question"))
            {
                debQuestion=true;
            }
            else if (localName.equals("reponse"))
            {
                debReponse=true;
                choixCourant="";
                String value=atts.getValue("correct");
                // Stored on the spinner, so when several reponse elements carry the attribute the
                // last one wins.
                if (value!=null)
                    exochoix.correct=value;
            }
            else if (localName.equals("correction"))
            {
                debCorrection=true;
            }
            else if (localName.equals("br"))
            {
                // A br element becomes an HTML line break in whichever of enonce, question or
                // correction is open, tested in that order.
                if (debEnonce)
                    exo.enonce+="<br/>";
                else if (debQuestion)
                    exochoix.question+="<br/>";
                else if (debCorrection)
                    exochoix.correction+="<br/>";
            }

        }

        /**
         * Uses two chains, the second starting at algo, with each name in only one of them, so at
         * most one branch runs for a closing element.
         */
        public void endElement(String namespaceURI, String localName, String qName)
                throws org.xml.sax.SAXException
        {
            if (localName.equals("nom"))
                debName=false;
            else if (localName.equals("define"))
            {
                debDefine=false;
                // Parameters are added in document order, which is the order replaceParms passes
                // them to the format, so the first define is %1$.
                exo.addParm(exoparm);
                exoparm=null;
            }
            else if (localName.equals("value"))
            {
                // Stored as a String even for range bounds, which getValue parses later.
                exoparm.listValues.add(curval);
                debValue=false;
            }
            else if (localName.equals("exp-density"))
            {
                debExpDensity=false;
            }
            else if (localName.equals("enonce"))
            {
                debEnonce=false;
            }
            else if (localName.equals("input"))
            {
                debInput=false;
            }
            else if (localName.equals("step-by-step"))
            {
                debStep=false;
            }
            else if (localName.equals("qcm"))
            {
                debStep=false;
            }
            else if (localName.equals("spinner"))
            {
                debSpinner=false;
                // The spinner is added even if it has no answers.
                exo.addChoix(exochoix);
            }

            if (localName.equals("algo"))
            {
                debAlgo=false;
            }
            else if (localName.equals("question"))
            {
                debQuestion=false;
            }
            else if (localName.equals("reponse"))
            {
                exochoix.reponse.add(choixCourant);
                debReponse=false;
            }
            else if (localName.equals("correction"))
            {
                debCorrection=false;
            }
        }

        /**
         * The parser may split an element's text over several calls, so each text field is
         * appended to rather than replaced.
         */
        public void characters(char ch[], int start,int length)
            throws org.xml.sax.SAXException
        {
            if (debName)
            {
              exo.nom+=new String(ch,start,length);
            }
            else if (debValue)
            {
                curval+=new String(ch,start,length);
            }
            else if (debExpDensity)
            {
                // exp-density text is expected as "x1;x2" in one chunk; with the first parameter's
                // value a, it adds exp(-x1/a)-exp(-x2/a) as a value of the current define. For
                // "0;2" and a=2 that is 1-e^-1, about 0.632.
                String sval=new String(ch,start,length);
                String[] values=sval.split(";");
                if (values.length>=2)
                {
                    int x1=Integer.parseInt(values[0]);
                    int x2=Integer.parseInt(values[1]);

                    // The cast needs the first parameter's value to be an Integer, as a range
                    // parameter gives; calling getValue here fixes that random value, and
                    // lockParms then keeps resetParms from redrawing it.
                    int a=(int)(exo.lstParms.get(0).getValue());
                    double d1=Math.exp(-x1/(double)a);
                    double d2=Math.exp(-x2/(double)a);
                    double d=d1-d2;
                    // Added to the current define; if it is that define's only value, getValue
                    // returns it directly.
                    exoparm.listValues.add(d);
                    exo.lockParms=true;
                }

            }
            else if (debEnonce)
            {
                exo.enonce+=new String(ch,start,length);
            }
            else if (debQuestion)
            {
                exochoix.question+=new String(ch,start,length);
            }
            else if (debAlgo)
            {
                exo.algoHelp+=new String(ch,start,length);
            }
            else if (debReponse)
            {
                choixCourant+=new String(ch,start,length);
            }
            else if (debCorrection)
            {
                exochoix.correction+=new String(ch,start,length);
            }
        }

        public void fatalError (SAXParseException e)
            throws SAXException
        {
        }

        public void error (SAXParseException e) throws SAXException
        {
        }
    }
  }
