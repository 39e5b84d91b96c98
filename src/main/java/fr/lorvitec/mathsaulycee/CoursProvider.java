package fr.lorvitec.mathsaulycee;

import android.content.Context;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider of the courses: the sections of the menu, the dashboard entries and the course texts.
 * A French locale reads them from "cours/" and any other locale from "cours-en/", where
 * ListeCours.txt holds a "Sections" array (each with a "Titre" and a "Cours" array) and an
 * "Accueil" array. Course and dashboard entries have "Titre", "Code", "Fichier" (which a
 * dashboard entry may lack) and, on the dashboard, "Promo".
 */
public class CoursProvider {

    static boolean localeFrench() {
        return Locale.getDefault().getLanguage().equals("fr");
    }

    /**
     * Returns the text of a file of the current language's course folder, or "" if it can't be
     * read.
     */
    static String getCours(Context ctx, String fichier) {
        String fname = (localeFrench() ? "cours/" : "cours-en/") + fichier;
        try {
            InputStream is = ctx.getResources().getAssets().open(fname);
            Scanner scan = new Scanner(is, "UTF-8").useDelimiter("\\A");
            String text = scan.hasNext() ? scan.next() : "";
            scan.close();
            return text;
        } catch (IOException e) {
            Log.e("COURSMATHS", " getCours - exception " + e);
            return "";
        }
    }

    /**
     * Returns the named array of ListeCours.txt, or an empty array if the list can't be read.
     */
    private static JSONArray getListe(Context ctx, String name) {
        try {
            JSONArray a = new JSONObject(getCours(ctx, "ListeCours.txt")).optJSONArray(name);
            if (a != null)
                return a;
        } catch (JSONException e) {
            Log.e("COURSMATHS", " getListe - exception " + e);
        }
        return new JSONArray();
    }

    /**
     * Returns section j's object, or an empty one when there is no such section.
     */
    private static JSONObject getSection(Context ctx, int j) {
        JSONObject section = getListe(ctx, "Sections").optJSONObject(j);
        return section != null ? section : new JSONObject();
    }

    static String getSectionDir(Context ctx, int j) {
        return getSection(ctx, j).optString("Titre");
    }

    /**
     * Appends the courses of section j as maps with "titre", "code" and "fichier".
     */
    static void putListCours(Context ctx, int j, List<Map<String, String>> list) {
        putEntries(getSection(ctx, j).optJSONArray("Cours"), list);
    }

    /**
     * Appends the dashboard entries as maps with "titre", "code" and, when the entry has one,
     * "fichier".
     */
    static void putListAccueil(Context ctx, List<Map<String, String>> list) {
        putEntries(getListe(ctx, "Accueil"), list);
    }

    private static void putEntries(JSONArray entries, List<Map<String, String>> list) {
        if (entries == null)
            return;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            Map<String, String> m = new ArrayMap<String, String>();
            m.put("titre", entry.optString("Titre"));
            m.put("code", entry.optString("Code"));
            if (entry.has("Fichier"))
                m.put("fichier", entry.optString("Fichier"));
            list.add(m);
        }
    }

    /**
     * Returns the promo text of the first dashboard entry with this file (null for the entry
     * without a file), or "" when there is none.
     */
    static String getPromo(Context ctx, String fichier) {
        JSONArray accueil = getListe(ctx, "Accueil");
        for (int i = 0; i < accueil.length(); i++) {
            JSONObject entry = accueil.optJSONObject(i);
            String f = entry.optString("Fichier", null);
            if (fichier == null ? f == null : fichier.equals(f))
                return entry.optString("Promo");
        }
        return "";
    }
}
