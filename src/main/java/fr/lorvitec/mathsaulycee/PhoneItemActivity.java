/*
 * Shows a single course summary or exercise on a phone, chosen from the launching intent's TYPE,
 * CODE and FICHIER extras. onCreate sets up the toolbar, the ad banner and the side list fragment.
 * It then calls selectCours or selectExo, and each swaps its fragment into the same container. The
 * course code from the intent is used both to configure exercise fragments and to build the share
 * link in onOptionsItemSelected. onSaveInstanceState records the shown file names so that onCreate
 * can bring back an exercise after the activity is recreated.
 */
package fr.lorvitec.mathsaulycee;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class PhoneItemActivity extends AppCompatActivity {

    /**
     * Platform fragment manager, used both to find fragments by tag and to run every transaction
     * here.
     */
    private FragmentManager mFragMgr;
    private FirebaseAnalytics mFirebaseAnalytics;

    // Variables liees au mode smartphone
    private ListFragment fragListphone;
    /**
     * Holds the course fragment last placed by selectCours, whether reused or newly created.
     */
    private Fragment mathviewFrag;
    /**
     * coursAffiche and exoAffiche are the file names last passed to selectCours and selectExo;
     * mCodeCours is the CODE extra and may be null.
     */
    private String coursAffiche, exoAffiche, mCodeCours;
    Uri mShortLink;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneitem);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must run before getSupportActionBar, which otherwise would not return a bar wrapping
        // this toolbar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        // Both the platform and support bars are null-checked because either lookup may return
        // null.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFragMgr = getFragmentManager();
        fragListphone = (ListFragment) mFragMgr.findFragmentById(R.id.frag_list_phone);

        // May be null if the layout has no adView2, hence the checks before each use.
        adView = findViewById(R.id.adView2);

        // Affichage de l exercice ou du cours
        Intent intent = getIntent();
        // TYPE 0 shows a course and 1 shows an exercise; the default -1, or any other value, shows
        // nothing.
        int contentType = intent.getIntExtra("TYPE", -1);
        mCodeCours = intent.getStringExtra("CODE");
        String fichier = intent.getStringExtra("FICHIER");
        // After a restart, an exercise that was shown comes back in place of the course.
        if (savedInstanceState != null && savedInstanceState.getString("Exo") != null) selectExo(savedInstanceState.getString("Exo"));
        else if (contentType == 0) selectCours(fichier);
        else if (contentType == 1) selectExo(fichier);

        // Listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B072C24A9CF5CD5565F1898A3E4CC94C")
                .addTestDevice("3399A145973F9F1BDD7E59D7F77CC209")
                .addTestDevice("A1397F4A68B9A17E524D6524B31F19FA")
                .build();
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_share) {
            // Builds the short link asynchronously from the course code; the menu call returns
            // true at once, before the link exists.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse("http://courses.example/resumes-de-cours/" + mCodeCours))
                    .setDynamicLinkDomain("YOUR_SUBDOMAIN.app.goo.gl")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("fr.lorvitec.exomaths")
                            .setMinimumVersion(6)
                            .build())
                    .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(getString(R.string.app_name))
                            .setDescription(getString(R.string.share_msg))
                            .build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                        // The listener is scoped to this activity, and a failed task does nothing,
                        // so the user sees no share sheet.
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {
                                mShortLink = task.getResult().getShortLink();
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                // Message text is share_msg immediately followed by the link in
                                // double quotes, with no space in between.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + "\"" + mShortLink + "\"");
                                Intent shareIntent = Intent.createChooser(sendIntent, "Partager cet exercice");
                                startActivity(shareIntent);
                            }
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Sauvegarde de l etat
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the "Exo" entry is read back, in onCreate; a null value there lets the intent's
        // TYPE decide again.
        outState.putString("Cours", coursAffiche);
        outState.putString("Exo", exoAffiche);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Actions sur les cours et les exos et l affichage
    void selectCours(String fichier) {
        // A course fragment found under this tag, for example one restored by the fragment
        // manager, is reused as is; only a newly created one receives the FICHIER argument.
        mathviewFrag = mFragMgr.findFragmentByTag("COURS");
        if (mathviewFrag == null) {
            mathviewFrag = new MathViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FICHIER", fichier);
            mathviewFrag.setArguments(bundle);
        }
        FragmentTransaction transaction = mFragMgr.beginTransaction();
        // Courses and exercises share this container, so replace removes whichever fragment was
        // there.
        transaction.replace(R.id.cours_container, mathviewFrag, "COURS");
        transaction.commit();
        coursAffiche = fichier;
    }

    void selectExo(String fichier) {
        Fragment fragment = mFragMgr.findFragmentByTag("EXO");
        if (fragment == null) {
            ExoItemListFragment exoFragment = new ExoItemListFragment();
            fragment = exoFragment;
            // The exercise and code are passed through setters rather than arguments, so they are
            // set only when no fragment is found under the EXO tag.
            exoFragment.setExercice(ExerciceProvider.getExercice(this, fichier));
            exoFragment.setCode(mCodeCours);
        }
        FragmentTransaction transaction = mFragMgr.beginTransaction();
        transaction.replace(R.id.cours_container, fragment, "EXO");
        // The list fragment exists only in layouts that include it; when present, both it and the
        // banner are hidden. The banner is hidden right away, while the list is hidden when the
        // transaction runs.
        if (fragListphone != null) {
            transaction.hide(fragListphone);
            if (adView != null) adView.setVisibility(View.GONE);
        }
        transaction.commit();
        exoAffiche = fichier;
    }
}
