/*
 * Shows the host activity's launcher entries as a list and runs the chosen one. The host must
 * implement ObjectLocator<Context>, since the fragment casts it and asks it for a NamedProvider
 * array. Each row shows an entry's name. A tap gets that entry's value, which must be an
 * ObjectFactory1, and calls its create with the fragment's context. The result is then dispatched
 * by type: an Intent starts an activity, a DialogFragment is shown, another Fragment replaces the
 * content with a back-stack entry, and a Runnable is run.
 */
package com.zalnotra.android.videoproduction.tixel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.inject.NamedProvider;
import com.zalnotra.android.videoproduction.tixel.inject.ObjectFactory1;
import com.zalnotra.android.videoproduction.tixel.inject.ObjectLocator;

import javax.inject.Provider;

public final class LauncherFragment extends Fragment {

    private RecyclerView view;

    public LauncherFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.activity_launcher, container, false);

        this.view = content.findViewById(R.id.view_root);
        // Throws ClassCastException if the host activity does not implement ObjectLocator; null is
        // passed as the context because AbstractLauncherActivity's locate does not use it.
        ObjectLocator<Context> locator = (ObjectLocator<Context>)getActivity();
        NamedProvider[] launcherData = locator.locate(null, NamedProvider[].class);
        view.setAdapter(new LauncherDataAdapter(launcherData));

        return content;
    }

    public class LauncherDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {
        private final NamedProvider[] data;

        public LauncherDataAdapter(NamedProvider[] data) {
            this.data = data;
            // Ids are the positions themselves, which stay stable because the array never changes
            // after construction.
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return data.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
           View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_launcher, parent, false);

           // One listener serves every row; onClick finds the row from the view id set in
           // onBindViewHolder.
           itemView.setOnClickListener(this);
           return new RecyclerView.ViewHolder(itemView) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item layout's root must be a TextView, or this cast fails.
            TextView view = (TextView) holder.itemView;
            // The view id carries the adapter position, so a tap on row 2 reads data[2] in
            // onClick.
            view.setId(position);
            view.setText(data[position].getName());
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();
            int pos = v.getId();

            Provider realProvider = data[pos];
            // The provider's value must be an ObjectFactory1, otherwise a ClassCastException is
            // thrown here.
            ObjectFactory1 factory =  (ObjectFactory1)realProvider.get();
            Object action = factory.create(context);
            performLaunch(action);
        }

        private void performLaunch(Object action) {
            if (action instanceof Intent) {
                Intent intent = (Intent)action;
                startActivity(intent);
                return;
            }

            if (action instanceof Fragment) {
                Fragment f = (Fragment)action;
                FragmentManager fragmentManager = getFragmentManager();
                // Dialog fragments are shown over the list without replacing it; other fragments
                // take over the content area, and Back returns to the list.
                if (f instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment)f;
                    dialogFragment.show(fragmentManager, null);
                } else {
                    fragmentManager
                            .beginTransaction()
                            .replace(android.R.id.content, f)
                            .addToBackStack(null)
                            .commit();
                }

                return;
            }

            // Any other result, including null, does nothing.
            if (action instanceof Runnable) {
                ((Runnable)action).run();
            }
        }
    }
}
