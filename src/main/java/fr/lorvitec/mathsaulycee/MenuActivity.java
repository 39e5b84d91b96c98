package fr.lorvitec.mathsaulycee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen with a drawer of sections and courses, plus a dashboard shown as a list, a grid or
 * both, depending on the layout.
 */
public class MenuActivity extends AppCompatActivity{

    /**
     * Counts the non-empty sections. Because the legal pages group is always appended last,
     * NbGroup is also that group's position.
     */
    static int NbGroup;
    static boolean NonPersonalizableAds;
    private ExpandableListView mListView;
    private BaseExpandableListAdapter mAdap;
    private ListView mListDash; // Liste du dashboard
    private GridView mGridDash; // Grille du dashboard
    private DashBoardAdapter mAdapDash; // Adapteur du dashboard
    private DrawerLayout mDrawer;
    List<List<Map<String, String>>> listItem;
    List<Map<String, String>> listGroup;
    List<Map<String, String>> listAccueil;
    List<String> listDashTitle;
    List<String> listDashContent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Menu déroulant
        mDrawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        // Liste contenant les sections et les cours
        mListView = findViewById(R.id.list_menu);
       // Grille dans la page d'accueil
        mGridDash = findViewById(R.id.grid_dash);
        mListDash = findViewById(R.id.list_dash);

        // Group rows and child rows both bind the "titre" key to text1.
        String[] from = new String[]{"titre"};

        int[] idGroup = {android.R.id.text1};
        int[] idItem = {android.R.id.text1};

        // Initialisations
        listItem = new ArrayList<List<Map<String, String>>>();
        listGroup = new ArrayList<Map<String, String>>();
        // The adapter keeps the lists passed here. FillTopicList refills listGroup and listItem in
        // place, so these fields must not be reassigned.
        mAdap = new SimpleExpandableListAdapter(
                // The MAIN activity
                MenuActivity.this,

                // The information at each group level: sections
                listGroup,

                // The group layout
                    android.R.layout.simple_expandable_list_item_1,

                // The data shown in each group
                from,

                // The views representing the "topic" data within the group
                idGroup,

                // The information for each child within each group: topics
                listItem,

                // The child layout
                R.layout.topic_item,

                // The data shown in each child
                from,

                // The views representing the "topic" data within each child
                idItem);
        mListView.setAdapter(mAdap);


        // Dashboard adapter for ListView and GridView
        listAccueil = new ArrayList<Map<String, String>>();
        listDashTitle = new ArrayList<String>();
        listDashContent = new ArrayList<String>();
        mAdapDash = new DashBoardAdapter(MenuActivity.this);
        // The dashboard adapter shares these two lists in the same way. They are only cleared and
        // refilled, never replaced.
        mAdapDash.setLists(listDashTitle, listDashContent);
        // The layout may contain only one of the list and the grid, so each one is checked for
        // null.
        if (mListDash != null) {
            mListDash.setAdapter(mAdapDash);
        }
        if (mGridDash != null) {
            mGridDash.setAdapter(mAdapDash);
        }

        // Remplir la liste à partir du provideur de contenu
        NbGroup = 0;
        FillTopicList();

        // Ajout de l'action lors d'un click sur un item
        if (mListView != null) {
            mListView.setOnChildClickListener(new ListItemClickListener());
        }
        // Ajout de l'action lors d'un click sur un item du Dashboard
        if (mListDash != null) {
            mListDash.setOnItemClickListener(new DashItemClickListener());
        }
        if (mGridDash != null) {
            mGridDash.setOnItemClickListener(new DashItemClickListener());
        }

        // Initialisation de la gestion de la publicité
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        PublisherAdView adView = findViewById(R.id.adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B0F70314DE0C3D739BA2503A33EA237B")
                .addTestDevice("A1486376DB86FE2A8A166FF0E7F83285")
                .addTestDevice("339B24662D2ED36246A5F02C3C6E2635")
                .build();
        adView.loadAd(adRequest);

        // Partage des liens des fiches d'exercices
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Récupérer les données du lien dynamique s'il y en a un
                        Uri deepLink = null;
                        String code;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            // Ouvrir la fiche d'exercice
                            Intent ficheAfficher = new Intent(MenuActivity.this, PhoneItemActivity.class);
                            // The last path segment of the link becomes CODE, and it opens with
                            // TYPE 0 like a course picked from the menu.
                            code = deepLink.getLastPathSegment();
                            ficheAfficher.putExtra("TYPE", 0);
                            ficheAfficher.putExtra("CODE", code);
                            // The course's file is looked up by its code in the menu's courses.
                            for (List<Map<String, String>> courses : listItem)
                                for (Map<String, String> course : courses)
                                    if (code.equals(course.get("code"))) ficheAfficher.putExtra("FICHIER", course.get("fichier"));
                            startActivity(ficheAfficher);
                        }
                    }
                });

        // Recherche d'un lien si l'application est ouverte par cet intermédiaire
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }

    /**
     * Rebuilds the menu and the dashboard. Sections 0 to 2 with no courses are skipped, so
     * positions shift. For example, if section 1 is empty, section 2 sits at group 1, NbGroup is 2
     * and the legal group is at 2.
     */
    private void FillTopicList(){
        listItem.clear();
        listGroup.clear();

        // Build the topic list and show them on the first level list
        for (int j = 0; j<3; j++){
            List<Map<String, String>> midlist = new ArrayList<Map<String, String>>();
            CoursProvider.putListCours(this, j, midlist);
            if (midlist.size() > 0){
                // Categories
                Map<String, String> m_group = new ArrayMap<String, String>();
                m_group.put("titre", CoursProvider.getSectionDir(this, j));

                // Topics
                listItem.add(midlist);
                listGroup.add(m_group);

                // Nombre de groupe sans les pages de bas de menu
                NbGroup++;
            }
        }
        // Pages en bas du menu
        Map<String, String> m_group = new ArrayMap<String, String>();
        m_group.put("titre", getString(R.string.legal_mentions));

        List<Map<String, String>> midlist = new ArrayList<Map<String, String>>();

        Map<String, String> m_item0 = new ArrayMap<String, String>();
        m_item0.put("titre", getString(R.string.action_privacy));
        midlist.add(m_item0);

        listItem.add(midlist);
        listGroup.add(m_group);
        // Notify only after both lists are filled, so group and child counts agree.
        mAdap.notifyDataSetChanged();
        // Replier les catégories
        if (mListView != null) {
            // Only the first three groups are collapsed, and only if they exist.
            if (listGroup.size() > 0) {
                mListView.collapseGroup(0);
            }
            if (listGroup.size() > 1) {
                mListView.collapseGroup(1);
            }
            if (listGroup.size() > 2) {
                mListView.collapseGroup(2);
            }
        }

        // Dashboard
        listAccueil.clear();
        listDashTitle.clear();
        listDashContent.clear();
        CoursProvider.putListAccueil(this, listAccueil);
        // listDashTitle and listDashContent stay parallel to listAccueil. Index i in each refers
        // to the same entry, which is what DashItemClickListener relies on.
        for(Map<String, String> dash : listAccueil){
            listDashTitle.add(dash.get("titre"));
            listDashContent.add(CoursProvider.getPromo(this, dash.get("fichier")));
        }
        if (mAdapDash != null){
            mAdapDash.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer before it leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // No menu resource is inflated, so the options menu has no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Relies on the support action bar set in onCreate.
        getSupportActionBar().setTitle(title);
    }


    // Listener interne
    private class ListItemClickListener implements ExpandableListView.OnChildClickListener{
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id){
            // Retrieve the selected topic data
            List<Map<String, String>> midList = listItem.get(groupPosition);

            // The last group holds only the privacy page. It is shown in place in the WebView
            // instead of in a new activity, and the dashboard is hidden so it does not cover it.
            if (groupPosition == NbGroup){
                WebView myWebView = findViewById(R.id.view_privacy);
                if (myWebView != null) {
                    myWebView.loadUrl("https://www.freeprivacypolicy.com/privacy/view/c8e7b3cb93fe88e1a267be1211d683e9");
                }
                // Masquer le dashboard
                if (mListDash != null) {
                    mListDash.setVisibility(View.INVISIBLE);
                }
                if (mGridDash != null) {
                    mGridDash.setVisibility(View.INVISIBLE);
                }
                mDrawer.closeDrawers();
                return true;
            }

            Map<String, String> m_child = midList.get(childPosition);

            // Open a new activity to view the selected topic data
            String titre = m_child.get("titre");

            String fichier = m_child.get("fichier");
            String code = m_child.get("code");
            Intent openCours = new Intent(parent.getContext(), PhoneItemActivity.class);
            openCours.putExtra("TYPE", 0);
            openCours.putExtra("CODE", code);
            openCours.putExtra("NOM", titre);
            openCours.putExtra("FICHIER", fichier);
            startActivity(openCours); // Ouverture de l'activité fille
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit); // Animations pour ouvrir l'activité

            // Marks the chosen child as checked in the list.
            parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)),true);
            return true;
        }
    }
    // Listener interne pour le Dashboard
    private class DashItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Retrieve the selected dashboard data
            Map<String, String> m_child = listAccueil.get(position);

            // Open a new activity to view the selected topic data
            String code = m_child.get("code");
            String titre = m_child.get("titre");
            String fichier = m_child.get("fichier");
            // Dashboard entries without a "fichier" key do nothing when clicked.
            if (fichier != null){
                Intent openCours = new Intent(parent.getContext(), PhoneItemActivity.class);
                openCours.putExtra("TYPE", 0);
                openCours.putExtra("CODE", code);
                openCours.putExtra("NOM", titre);
                openCours.putExtra("FICHIER", fichier);
                startActivity(openCours); // Ouverture de l'activité fille
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit); // Animations pour ouvrir l'activité
            }
        }
    }
}
