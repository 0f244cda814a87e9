/*
 * Builds a two-column grid of the screens that getActivityClasses() names. onCreate sets up the
 * views, reads the class list into screenClasses and attaches ScreenAdapter to the RecyclerView.
 * Each bind turns a position into a ComponentName and asks the PackageManager for that activity's
 * label and icon. A tap goes through onItemClick to ActivityLauncher, so the screen opens by way
 * of the interstitial. screenClasses is shared by the count, the binding and the tap path, so it
 * has to be filled before the adapter is attached.
 */
package com.mivorio.dev623844.app687125;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen that lists the screens of getActivityClasses() in a grid, each with the label and icon
 * that the manifest gives it; a tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {

    private static final int COLUMN_COUNT = 2;

    /**
     * Null until onCreate fills it. Every adapter and click path indexes into it by adapter
     * position.
     */
    private String[] screenClasses;

    /**
     * Holds one grid cell and forwards clicks on the whole cell, by adapter position, to the
     * activity's onItemClick.
     */
    private final class ScreenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView label;

        ScreenViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onItemClick(getAdapterPosition());
        }
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<ScreenViewHolder> {
        @Override
        public int getItemCount() {
            return screenClasses.length;
        }

        @Override
        public ScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScreenViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_entry, parent, false));
        }

        /**
         * Each bind asks the PackageManager again, so label and icon come from the manifest entry
         * of the named class.
         */
        @Override
        public void onBindViewHolder(ScreenViewHolder holder, int position) {
            final PackageManager packageManager = getPackageManager();
            try {
                // Flags 0 asks for no extra metadata. A class name absent from the manifest throws
                // NameNotFoundException, handled below.
                final ActivityInfo info = packageManager.getActivityInfo(getScreen(position), 0);
                holder.label.setText(info.loadLabel(packageManager));
                holder.icon.setImageDrawable(info.loadIcon(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // A screen missing from the manifest shows its class name.
                holder.label.setText(screenClasses[position]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        // Read after setupViews and before setAdapter, since ScreenAdapter takes its item count
        // from this array as soon as it is attached.
        screenClasses = getActivityClasses();
        final RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
        recycler.setAdapter(new ScreenAdapter());
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onItemClick(int position) {
        // Goes through ActivityLauncher rather than startActivity, so the start waits on whatever
        // the interstitial's timing says.
        ActivityLauncher.start(this, new Intent().setComponent(getScreen(position)));
    }

    private ComponentName getScreen(int position) {
        // Names are relative to the package, so "Gallery211179" becomes
        // com.mivorio.dev623844.app687125.Gallery211179. The same name serves both the manifest
        // lookup and the launch intent.
        return new ComponentName(this, getPackageName() + '.' + screenClasses[position]);
    }
}
