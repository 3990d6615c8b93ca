/*
 * Shows Favourites items in a drag-and-drop list and saves reordering through FavouriteDAO.
 * getView binds each favourite_item row to the item's name and an AQuery image loaded from its
 * image path. onItemDrop shifts stored ids for the rows between the two positions and saves the
 * dragged item with the drop row's id. It then replaces itself on the list with a new adapter
 * built from employeeDAO.getEmployees(). Unlike AllListAdapter, it does not save or restore the
 * scroll position around a drop.
 */
package com.norlevex.company.coldbeveragesrecipes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norlevex.company.coldbeveragesrecipes.DragNDropListView;
import com.norlevex.company.coldbeveragesrecipes.R;
import com.norlevex.company.coldbeveragesrecipes.classes.Favourites;
import com.norlevex.company.coldbeveragesrecipes.db.FavouriteDAO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FavouriteAdapter extends ArrayAdapter<Favourites> implements
        DragNDropAdapter {
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    private Context context;
    List<Favourites> employees;
    /**
     * Id of each row's drag_pic view, returned by getDragHandler.
     */
    private int mHandler;
    private int[] mPosition;
    private AQuery aQueryFav;

    /**
     * Stored on each row with setTag so that recycled rows skip findViewById; only webName,
     * profile_pic and drag_pic get assigned.
     */
    private class ViewHolder {
        ImageView drag_pic;

        String id;
        ImageView profile_pic;
        TextView webImgPath;
        TextView webName;
        TextView webURL;
    }

    /**
     * Unlike AllListAdapter, no image cache is cleared here; images go through AQuery only.
     */
    public FavouriteAdapter(Context context, List<Favourites> employees) {
        super(context, R.layout.list_item, employees);
        this.context = context;
        this.employees = employees;
        aQueryFav = new AQuery(context);
        mHandler = R.id.drag_pic;
    }

    /**
     * The item is added to the held list, which is also ArrayAdapter's own.
     */
    public void add(Favourites employee) {
        employees.add(employee);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public int getDragHandler() {
        return mHandler;
    }

    @Override
    public Favourites getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each position reports id 0; onItemDrop ignores its id argument and uses positions.
        return 0;
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position,
            long id) {
    }

    @Override
    public void onItemDrop(DragNDropListView parent, View view,
            int startPosition, int endPosition, long id) {

        FavouriteDAO employeeDAO = new FavouriteDAO(getContext());

        Favourites fromEmployee = (Favourites) parent
                .getItemAtPosition(startPosition);
        Favourites toEmployee = (Favourites) parent
                .getItemAtPosition(endPosition);
        fromEmployee.getId();
        // Taken before the loop changes any row; the dragged item is saved under this id, the one
        // held by the row at the drop position.
        int toEmpid = toEmployee.getId();

        // Check direction
        if (startPosition > endPosition) {
            employeeDAO.delete(fromEmployee);

            for (int i = (startPosition - 1); i >= endPosition; i--) {
                Favourites employee = (Favourites) parent.getItemAtPosition(i);
                employeeDAO.update(employee, (employee.getId() + 1));

            }

            employeeDAO.save(fromEmployee, toEmpid);
            // A fresh adapter reloads the stored order from the database; the list's scroll
            // position is not saved first.
            FavouriteAdapter employeeListAdapter = new FavouriteAdapter(
                    getContext(), employeeDAO.getEmployees());
            parent.setAdapter(employeeListAdapter);

        } else if (startPosition < endPosition) {
            employeeDAO.delete(fromEmployee);

            for (int i = (startPosition + 1); i <= endPosition; i++) {
                Favourites employee = (Favourites) parent.getItemAtPosition(i);
                employeeDAO.update(employee, (employee.getId() - 1));

            }

            employeeDAO.save(fromEmployee, toEmpid);

            FavouriteAdapter employeeListAdapter = new FavouriteAdapter(
                    getContext(), employeeDAO.getEmployees());
            parent.setAdapter(employeeListAdapter);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String image_url;

        // A new row inflates favourite_item and keeps its views in a holder; a recycled row takes
        // the holder from its tag.
        if (convertView == null) {

            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.favourite_item, null);
            holder = new ViewHolder();

            holder.webName = (TextView) convertView
                    .findViewById(R.id.member_name);

            holder.profile_pic = (ImageView) convertView
                    .findViewById(R.id.profile_pic);

            holder.drag_pic = (ImageView) convertView
                    .findViewById(R.id.drag_pic);

            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, so a recycled row shows the item at position rather than the item it
        // held before.
        Favourites employee = getItem(position);

        holder.id = "";
        holder.id = holder.id + String.valueOf(employee.getId());
        holder.webName.setText(employee.getName());

        if (employee.getWebDataMode() == null
                || employee.getWebDataMode().toString().equals("S")) {
        }

        image_url = employee.getImgPath();
        // AQuery receives the image path as it is; no stub image is chosen here.
        aQueryFav.id(holder.profile_pic).image(image_url);

          return convertView;
    }

    public void remove(Favourites employee) {
        employees.remove(employee);
        notifyDataSetChanged();
        super.remove(employee);
    }
}
