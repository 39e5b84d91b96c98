/*
 * List adapter showing one row per string in mLstString, with an icon and an optional subtitle
 * taken from parallel lists passed to setLists, and a highlight on the row set by setCurrentPos.
 * setLists must be called before the list asks for its count, and the icon and subtitle lists must
 * be at least as long as the first. setDrawable replaces one icon and redraws. Each row gets a
 * gradient background: blue-grey for the current row, alternating light and darker grey for the
 * others.
 */
package fr.lorvitec.mathsaulycee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ExoCoursItemAdapter extends BaseAdapter{

    LayoutInflater mInflater;

    /**
     * Index of the highlighted row; the constructor sets -1, which matches no row.
     */
    int mCurPos;
    List<String> mLstString;
    List<String> mLstString2;
    /**
     * The lists are held as passed, so changes to them show when the list next redraws.
     */
    List<Drawable> mLstDrawable;

    public ExoCoursItemAdapter(Context ctx) {
        mCurPos=-1;
        mInflater=LayoutInflater.from(ctx);
    }

    public void setLists(List<String> lstString, List<String> lstString2, List<Drawable> lstDrawable)
    {
        this.mLstDrawable=lstDrawable;
        this.mLstString=lstString;
        this.mLstString2=lstString2;

    }

    public void setDrawable(int index, Drawable pict)
    {
        mLstDrawable.set(index,pict);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; the new highlight appears when rows are next drawn.
     */
    public void setCurrentPos(int p)
    {
        mCurPos=p;
    }

    public int getCurrentPos()
    {
        return mCurPos;
    }

    @Override
    public int getCount() {
        return mLstString.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstString.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; every text, visibility and background is set
        // below, so nothing from the earlier row remains.
        if (convertView==null)
            convertView=mInflater.inflate(R.layout.coursexo_item,null);

        TextView textCours = convertView.findViewById(R.id.textExoCours);
        ImageView img= convertView.findViewById(R.id.img_exo);
        TextView textCours2 = convertView.findViewById(R.id.textSub);

        if (position<mLstString.size()) {
            textCours.setText(mLstString.get(position));
            img.setImageDrawable(mLstDrawable.get(position));
            String s2=mLstString2.get(position);
            // A null subtitle hides the second text view with GONE, so it takes no space in the
            // row.
            if (s2!=null) {
                textCours2.setVisibility(View.VISIBLE);
                textCours2.setText(s2);
            }
            else
                textCours2.setVisibility(View.GONE);

            // Each array gives the start, middle and end colors of a three-stop gradient, drawn
            // right to left.
            int[] colors = new int[] {0xffe8e8e8,0xffe0e0e0,0xffe8e8e8};
            int[] colorsPair = new int[] {0xfff5f5f5,0xffe5e5e5,0xfff5f5f5};
            int[] colorsSelected = new int[] {0xffd0d0f6,0xffc5c5e0,0xffd0d0f6};

            /* Highlight the current row, alternate colors for the other rows */
            if (position==mCurPos)
            {
                // setBackground needs API 16; older versions call setBackgroundDrawable with the
                // same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    convertView.setBackground(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsSelected));
                else
                    convertView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsSelected));
            }
            else {

                // Even positions get the lighter colorsPair gradient and odd positions the darker
                // one, giving alternating stripes.
                if (position%2==0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        convertView.setBackground(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsPair));
                    else
                        convertView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsPair));
                }
                else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    convertView.setBackground(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
                else
                    convertView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));

            }


        }


        return convertView;
    }
}
