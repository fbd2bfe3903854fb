/*
 * Binds a list of Direccion entries to list rows in one of three modes chosen by the tipo field.
 * Mode 0 is a filter row with url and host. Mode 1 is a tab row with host, favicon and a delete
 * icon. Any other mode is a tab row with host, a fixed app icon and no delete icon. In mode 1, a
 * tap on the delete icon goes to the static borrarTab of one of Tab1 through Tab11, chosen by the
 * tab field, with the row position, true and the entry's getPos() value. tipo is read at each bind
 * and tab at each click, so both setters can change behaviour after construction.
 */
package com.pelrelio.browser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Takes item storage, counting and getItem lookup from ArrayAdapter; every row is built by the
 * overridden getView below.
 */
public class ArrayAdapt extends ArrayAdapter<Direccion> {
    private final int USODESACT = 9;
    private final int USOACT = 10;
    private final int ACTIVADO = 7;
    private final int DESACTIVADO = 8;
    private final int DEFAULT = 2;
    private final int CANDADO_ON = 3;
    private final int CANDADO_OFF = 4;
    private final int CHECKED = 5;
    private final int UNCHECKED = 6;
    private final int GUARDADO = 1;
    private final int NOGUARDADO = 0;

    /**
     * tipo picks the getView branch: 0 is filter, 1 is tab with delete, and any other value is tab
     * without delete. tab picks which of Tab1 to Tab11 receives deletions; any value outside 1 to
     * 11 makes a delete tap do nothing.
     */
    private int tipo = 0, tab = 0;
    /**
     * This is the same list object handed to the superclass. getView reads its size to decide
     * whether a row in mode 1 offers deletion.
     */
    private ArrayList<Direccion> dirs;

    public ArrayAdapt(Context context, ArrayList<Direccion> presidentList, int pt, int tabx) {
        // The resource id 0 goes to the superclass because getView inflates its own layouts for
        // each mode and never asks the superclass to create rows.
        super(context, 0, presidentList);
        dirs=presidentList;
        // pt becomes the row mode and tabx the owning tab number, set through the same setters
        // that callers can use later.
        setTipo(pt);
        setTab(tabx);
    }

    public int getTipo(){
        return tipo;
    }

    /**
     * The new mode applies from the next getView call. Rows already on screen keep their current
     * content until the list binds them again.
     */
    public void setTipo(int i){
        tipo=i;
    }

    public int getTab(){
        return tab;
    }

    /**
     * getTab() is read inside the click listener when the icon is tapped, not when the row is
     * bound. So a change here also redirects deletions from listeners already attached to visible
     * rows.
     */
    public void setTab(int i){
        tab=i;
    }

    @Override
    public @NonNull
    View getView(final int position, View convertView, ViewGroup parent) {
        // Every branch below calls methods on this entry, so the backing list must not hold null
        // items.
        final Direccion ele = getItem(position);
        View ele5;

        // The three branches below share one rule: reuse convertView when the list supplies one,
        // and inflate otherwise. The inflate passes attachToRoot false because the list view adds
        // the returned row to its parent itself.
        if(getTipo()==0){
            // Filter mode uses the listamenu_filtro layout, and only the two text fields are
            // filled in.
            ele5 = (convertView == null) ? LayoutInflater.from(getContext()).inflate(R.layout.listamenu_filtro, parent, false) : convertView;

            ((TextView) ele5.findViewById(R.id.txtUrl)).setText(ele.getUrl());
            ((TextView) ele5.findViewById(R.id.txtHost)).setText(ele.getHost());
            return ele5;
        }

        else if(getTipo()==1){
            // Tab mode with deletion uses the listamenu_tab layout, filled with the entry's host
            // and its favicon bitmap.
            ele5 = (convertView == null) ? LayoutInflater.from(getContext()).inflate(R.layout.listamenu_tab, parent, false) : convertView;

            ((TextView) ele5.findViewById(R.id.txtOpc)).setText(ele.getHost());
            ((ImageView) ele5.findViewById(R.id.imgLogo3)).setImageBitmap(ele.getFavicon());

            // The delete icon's visibility, enabled state and click listener are all set on every
            // bind. This covers a recycled row that arrives in whatever state its previous
            // position left it.
            final ImageView img2 = (ImageView)ele5.findViewById(R.id.imgBorrar);

            // The first entry, and any entry when the list holds only two, cannot be deleted
            if (position>0){
                // Example: with three entries, rows 1 and 2 show an enabled delete icon. With two
                // entries, row 1 hides it, just as row 0 always does.
                if(dirs.size()==2){
                    img2.setVisibility(View.INVISIBLE);
                    // The icon is both hidden and disabled, matching the row 0 branch below.
                    img2.setEnabled(false);
                }
                else{
                    // The image, visibility and enabled flag are restored here. A recycled row may
                    // come from a position where the icon was made invisible and disabled.
                    img2.setImageResource(R.mipmap.ic_delete_icon);
                    img2.setVisibility(View.VISIBLE);
                    img2.setEnabled(true);
                }
            }
            else{
                // Row 0 takes this path whatever the list size.
                img2.setVisibility(View.INVISIBLE);
                img2.setEnabled(false);
            }

            // Forward the deletion to the tab owning this adapter
            img2.setOnClickListener(new View.OnClickListener() {
                // A new listener is attached on each bind and replaces any listener left on a
                // recycled row. It captures this bind's position and ele, so a tap acts on the
                // entry shown when the row was last bound.
                @Override
                public void onClick(View v) {
                    // Dispatch has two levels: the tab field picks the TabN class, and
                    // ele.getPos() is passed unchanged as the third argument when it is 1 to 11.
                    // Example: tab 3 with getPos() 5 calls Tab3.borrarTab(position, true, 5). A
                    // getPos() of 0 or 12 makes no call at all.
                    if(getTab()==1){
                        // The branches for tab 1 to 11 all follow one pattern, and only the class
                        // that receives borrarTab differs.
                        if(ele.getPos()==1)
                            Tab1.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab1.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab1.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab1.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab1.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab1.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab1.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab1.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab1.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab1.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab1.borrarTab(position, true, 11);
                    }

                    else if(getTab()==2){
                        // For tab 2, an entry with getPos() equal to k, for k from 1 to 11, calls
                        // Tab2.borrarTab(position, true, k).
                        if(ele.getPos()==1)
                            Tab2.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab2.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab2.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab2.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab2.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab2.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab2.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab2.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab2.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab2.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab2.borrarTab(position, true, 11);
                    }

                    else if(getTab()==3){
                        // For tab 3, as above: getPos() k from 1 to 11 calls
                        // Tab3.borrarTab(position, true, k), and other values are ignored.
                        if(ele.getPos()==1)
                            Tab3.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab3.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab3.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab3.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab3.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab3.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab3.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab3.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab3.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab3.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab3.borrarTab(position, true, 11);
                    }

                    else if(getTab()==4){
                        // For tab 4, the same mapping goes to Tab4.borrarTab. The row position
                        // passed is the one captured at bind time.
                        if(ele.getPos()==1)
                            Tab4.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab4.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab4.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab4.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab4.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab4.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab4.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab4.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab4.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab4.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab4.borrarTab(position, true, 11);
                    }

                    else if(getTab()==5){
                        // For tab 5, the same mapping goes to Tab5.borrarTab, with true always
                        // passed as the second argument.
                        if(ele.getPos()==1)
                            Tab5.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab5.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab5.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab5.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab5.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab5.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab5.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab5.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab5.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab5.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab5.borrarTab(position, true, 11);
                    }

                    else if(getTab()==6){
                        // For tab 6, the same mapping goes to Tab6.borrarTab.
                        if(ele.getPos()==1)
                            Tab6.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab6.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab6.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab6.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab6.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab6.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab6.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab6.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab6.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab6.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab6.borrarTab(position, true, 11);
                    }

                    else if(getTab()==7){
                        // For tab 7, the same mapping goes to Tab7.borrarTab. For example,
                        // getPos() 11 calls Tab7.borrarTab(position, true, 11).
                        if(ele.getPos()==1)
                            Tab7.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab7.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab7.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab7.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab7.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab7.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab7.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab7.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab7.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab7.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab7.borrarTab(position, true, 11);
                    }

                    else if(getTab()==8){
                        // For tab 8, the same mapping goes to Tab8.borrarTab.
                        if(ele.getPos()==1)
                            Tab8.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab8.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab8.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab8.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab8.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab8.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab8.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab8.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab8.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab8.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab8.borrarTab(position, true, 11);
                    }

                    else if(getTab()==9){
                        // For tab 9, the same mapping goes to Tab9.borrarTab.
                        if(ele.getPos()==1)
                            Tab9.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab9.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab9.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab9.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab9.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab9.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab9.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab9.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab9.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab9.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab9.borrarTab(position, true, 11);
                    }

                    else if(getTab()==10){
                        // For tab 10, the same mapping goes to Tab10.borrarTab.
                        if(ele.getPos()==1)
                            Tab10.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab10.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab10.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab10.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab10.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab10.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab10.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab10.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab10.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab10.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab10.borrarTab(position, true, 11);
                    }

                    else if(getTab()==11){
                        // For tab 11, the last branch: the same mapping goes to Tab11.borrarTab. A
                        // tab value above 11 falls past every branch, so the tap has no effect.
                        if(ele.getPos()==1)
                            Tab11.borrarTab(position, true, 1);
                        else if(ele.getPos()==2)
                            Tab11.borrarTab(position, true, 2);
                        else if(ele.getPos()==3)
                            Tab11.borrarTab(position, true, 3);
                        else if(ele.getPos()==4)
                            Tab11.borrarTab(position, true, 4);
                        else if(ele.getPos()==5)
                            Tab11.borrarTab(position, true, 5);
                        else if(ele.getPos()==6)
                            Tab11.borrarTab(position, true, 6);
                        else if(ele.getPos()==7)
                            Tab11.borrarTab(position, true, 7);
                        else if(ele.getPos()==8)
                            Tab11.borrarTab(position, true, 8);
                        else if(ele.getPos()==9)
                            Tab11.borrarTab(position, true, 9);
                        else if(ele.getPos()==10)
                            Tab11.borrarTab(position, true, 10);
                        else if(ele.getPos()==11)
                            Tab11.borrarTab(position, true, 11);
                    }
                }
            });
            // The row goes back to the list with the listener attached. The listener stays on the
            // view if the list later recycles it for another position.
            return ele5;
        }
        else{
            // Any tipo other than 0 or 1 lands here, for example 2. It uses the same tab layout as
            // mode 1, but shows the fixed app icon instead of the entry's favicon.
            ele5 = (convertView == null) ? LayoutInflater.from(getContext()).inflate(R.layout.listamenu_tab, parent, false) : convertView;

            ((TextView) ele5.findViewById(R.id.txtOpc)).setText(ele.getHost());
            ((ImageView) ele5.findViewById(R.id.imgLogo3)).setImageResource(R.mipmap.ic_icon_rounded);
            ((ImageView) ele5.findViewById(R.id.imgBorrar)).setVisibility(View.INVISIBLE);
            // Only the delete icon's visibility is changed in this branch. Its enabled state and
            // listener are left as they are on the view.
            return ele5;
        }

    }

    /**
     * Tells the list to keep recycled rows for two view types. The type of each item comes from
     * the inherited getItemViewType, which this adapter does not override.
     */
    @Override
    public int getViewTypeCount(){
        // The count matches the two layouts inflated in getView: listamenu_filtro for mode 0 and
        // listamenu_tab for every other mode.
        return 2;
    }

}
