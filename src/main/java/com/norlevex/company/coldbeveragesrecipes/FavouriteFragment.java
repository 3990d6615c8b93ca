/*
 * Lists stored favourites from FavouriteDAO and keeps the list in step with the database. When
 * MyApp reports a connection, onCreateView schedules a Timer whose ScheduledTask posts
 * executeFavURLThread to the UI thread each second, rebuilding the adapter whenever list and table
 * counts differ. A tap opens WebNews for the favourite; a long press stores the item in
 * favEmployee and, after confirmation, deletes it from DAO and adapter. GetEmpTaskFav, when run,
 * loads the list in the background and enables RefreshData.
 */
package com.norlevex.company.coldbeveragesrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevex.company.coldbeveragesrecipes.adapter.FavouriteAdapter;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FavouriteFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	String[] member_names;
	TypedArray profile_pics;
	TypedArray drag_pics;
	String[] contactType;
	String[] statues;
	ListView mylistview;
    List<RowItem> rowItems;
    ArrayList<Favourites> favArray;
    ArrayList<Favourites> refreshfavArray;
    DragNDropListView favListView;
    FavouriteAdapter employeeListAdapter;
    Favourites favEmployee;
    FavouriteDAO favouriteDAO;
    Activity activity;
	private GetEmpTaskFav task;
	String[] weburls;
	Timer timer;
	TimerTask doAsynchronousTask;
	boolean bIsPageviewed=false;

	public boolean CanRefreshData()
	{
		return bIsPageviewed;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.favourite, container, false);
		findViewsById(v);
		favListView.setOnItemClickListener(this);
		favListView.setOnItemLongClickListener(this);

		// Replaces the DAO built in onCreate with one for the current activity; the two adapters
		// below each run their own getEmployees query.
		this.favouriteDAO = new FavouriteDAO(this.getActivity());
		ArrayList<Favourites> employeeList=favouriteDAO.getEmployees();
		favListView.setDragNDropAdapter(new FavouriteAdapter(activity, employeeList));
		// poll every second and reload the list when the stored favourites change
		timer = new Timer();
		ScheduledTask scheduledTask=new ScheduledTask();
		// Without a connection the Timer exists but has nothing scheduled, so the list is not
		// refreshed automatically.
		if (MyApp.getInternetState()) {
			timer.schedule(scheduledTask, 0, 1000);
		}
		this.employeeListAdapter = new FavouriteAdapter(this.activity, this.favouriteDAO.getEmployees());
		this.favListView.setAdapter(this.employeeListAdapter);

		return v;
	}
	private void findViewsById(View view) {
		favListView = (DragNDropListView) view.findViewById(R.id.favlist);

	}
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the one-second task so it no longer posts list rebuilds after the view is gone.
		timer.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
	{

		try {


			Favourites employee = (Favourites) arg0.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), WebNews.class);
			intent.putExtra("TABID", "FAV");
			// POS carries the favourite's stored id, not its row position.
			intent.putExtra("POS", String.valueOf(employee.getId()));
			intent.putExtra("URL", String.valueOf(employee.getWebURL()));
			intent.putExtra("TITLE", String.valueOf(employee.getName()));
			startActivity(intent);
		} catch (Exception e) {


			// Any exception while building or starting the WebNews intent swaps the container to
			// ErrorFragment instead.
			Bundle args = new Bundle();
			args.putString("POS", "2");
			Fragment detail = new ErrorFragment();
			detail.setArguments(args);
			FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
			mFragmentManager.beginTransaction()
					.replace(R.id.containerView, detail).commit();
		}


	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Kept in a field so the dialog's OK handler knows which item to delete; returning true
		// consumes the press so onItemClick does not also fire.
		favEmployee = (Favourites) arg0.getItemAtPosition(position);
		DeleteFavourite(this.getContext(), "Delete Favourite","Do you want to Delete the Favourite?");
		return true;
	}
	
	public void DeleteFavourite(Context context, String title, String Msg)
	{
		
	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
	dlgAlert .setTitle(title);
	dlgAlert .setMessage(Msg);
	
	dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton)
	{
		
		// Deleting from DAO and adapter together keeps list and table counts equal, e.g. 5 and 5
		// become 4 and 4, so the next timer tick does not rebuild.
		favouriteDAO.delete(favEmployee);
		employeeListAdapter.remove(favEmployee);
		Toast toast = Toast.makeText(activity,"Deleted Succesfully", Toast.LENGTH_LONG);
        toast.show(); 
	}
	});
	dlgAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
			{
			}
	});
        	dlgAlert.show();
}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rowItems = new ArrayList<RowItem>();


	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
		this.favouriteDAO = new FavouriteDAO(this.activity);
		this.setHasOptionsMenu(true);
	}

	public void RefreshData() {
		// Only true after GetEmpTaskFav has delivered a non-empty list; the rebuild reuses that
		// list rather than querying the DAO again.
		if (bIsPageviewed==true) {
			this.employeeListAdapter = new FavouriteAdapter(activity, refreshfavArray);
			this.favListView.setAdapter(this.employeeListAdapter);
		}
	}


	public class GetEmpTaskFav extends AsyncTask<Void, Void, ArrayList<Favourites>> {

		/**
		 * A weak reference lets the activity be collected while the query runs; onPostExecute
		 * skips the update if it is gone or finishing.
		 */
		private final WeakReference<Activity> activityWeakRef;

		public GetEmpTaskFav(Activity context) {
			this.activityWeakRef = new WeakReference<Activity>(context);
		}

		@Override
		protected ArrayList<Favourites> doInBackground(Void... params) {

			return  favouriteDAO.getEmployees();
		}

		@Override
		protected void onPostExecute(ArrayList<Favourites> empList) {

			if (this.activityWeakRef.get() != null
					&& !this.activityWeakRef.get().isFinishing()) {
				favArray = empList;

				// A null or empty result leaves the current adapter and refresh flag untouched,
				// though favArray is still overwritten.
				if (empList == null || empList.size() == 0) return;

					employeeListAdapter = new FavouriteAdapter(activity, empList);
					refreshfavArray = empList;
					bIsPageviewed = true;
					favListView.setAdapter(employeeListAdapter);
					favouriteDAO.setFavAdapter(employeeListAdapter);

			}
		}

	}//end of class
	private void executeFavURLThread() {

		if (getActivity() != null) {
			// perform the user visible work
			getActivity().runOnUiThread(new Thread(new Runnable() {
				public void run() {
					try {
						// E.g. 3 rows shown but 4 in the table triggers a rebuild from a fresh
						// query; equal counts do nothing.
						if (favListView.getCount() == favouriteDAO.getTableCount()) {
						}
						else {
							try {

								employeeListAdapter = new FavouriteAdapter(activity, favouriteDAO.getEmployees());
								favListView.setAdapter(employeeListAdapter);
							}

									finally {
										task = null;
									}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}));
		}
	}


	public class ScheduledTask extends TimerTask {
		Date now;

		@Override
		public void run() {
			executeFavURLThread();

		}
	}


}//end of class
