/*
 * Binds a list of AllList items to rows of a drag-and-drop list and saves reordering through
 * EmployeeDAO. getView fills each row from getItem, showing the name and an AQuery image taken
 * from the item's image path, or a stub chosen by its web data mode. When a drag ends, onItemDrop
 * shifts stored ids in the database and builds a fresh adapter from employeeDAO.getEmployees(). It
 * installs that adapter on the list and scrolls back to the first row that was visible. The
 * employees list passed in is ArrayAdapter's backing list and is also the list that getCount and
 * getItem read.
 */
package com.norlevex.company.coldbeveragesrecipes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norlevex.company.coldbeveragesrecipes.Caches.ImageLoader;
import com.norlevex.company.coldbeveragesrecipes.DragNDropListView;
import com.norlevex.company.coldbeveragesrecipes.R;
import com.norlevex.company.coldbeveragesrecipes.classes.AllList;
import com.norlevex.company.coldbeveragesrecipes.db.EmployeeDAO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AllListAdapter extends ArrayAdapter<AllList> implements
        DragNDropAdapter {
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);
    private Context context;
    List<AllList> employees;
    /**
     * View id that getDragHandler returns, set to the drag_pic image of each row.
     */
    private int mHandler;
    private int[] mPosition;

    /**
     * Holds a row's views on the row through setTag, so a recycled row skips the findViewById
     * lookups; getView fills only webName, profile_pic and drag_pic.
     */
    private class ViewHolder {
        ImageView drag_pic;
        String id;
        ImageView profile_pic;
        TextView webImgPath;
        TextView webName;
        TextView webURL;
    }

    private AQuery aQueryList;
    DragNDropListView emplistview;
    /**
     * First visible position saved by onItemDrop; -1 means no scroll is pending, and getView sets
     * it back to -1 after one use.
     */
    private int iSelectedPosition = -1;
    ImageLoader imgLoader;

    /**
     * Clears the ImageLoader cache each time an adapter is built, and onItemDrop builds a new one
     * after every reorder.
     */
    public AllListAdapter(Context context, List<AllList> employees) {
        super(context, R.layout.list_item, employees);
        this.context = context;
        this.employees = employees;
        mHandler = R.id.drag_pic;
        aQueryList = new AQuery(context);
        imgLoader = new ImageLoader(getContext());
        imgLoader.clearCache();
    }

    /**
     * The item goes into the list held here, which is also ArrayAdapter's own, so it is added once.
     */
    public void add(AllList employee) {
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
    public AllList getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; onItemDrop ignores its id argument and works from positions
        // alone.
        return 0;
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position,
            long id) {
    }

    @Override
    public void onItemDrop(DragNDropListView parent, View view,
            int startPosition, int endPosition, long id) {

        // Saved before the adapter is replaced, so that setSelection below can return the list to
        // the same scroll position.
        iSelectedPosition = parent.getFirstVisiblePosition();
        int iPosition = iSelectedPosition;

        EmployeeDAO employeeDAO = new EmployeeDAO(getContext());

        AllList fromEmployee = (AllList) parent
                .getItemAtPosition(startPosition);
        AllList toEmployee = (AllList) parent.getItemAtPosition(endPosition);
        fromEmployee.getId();
        // Read before the loop updates any row; the dragged item later takes this id, which
        // belongs to the row at the drop position.
        int toEmpid = toEmployee.getId();

        // Check direction
        if (startPosition > endPosition) {
            // The dragged row is removed before the others shift, and save writes it back once
            // they have moved.
            employeeDAO.delete(fromEmployee);

            for (int i = (startPosition - 1); i >= endPosition; i--) {
                AllList employee = (AllList) parent.getItemAtPosition(i);
                employeeDAO.update(employee, (employee.getId() + 1));

            }

            employeeDAO.save(fromEmployee, toEmpid);
            // The list is not reordered in place; a new adapter reloads the rows from the
            // database, so the list shows the stored order.
            AllListAdapter employeeListAdapter = new AllListAdapter(
                    getContext(), employeeDAO.getEmployees());
            parent.setAdapter(employeeListAdapter);
            parent.setFocusableInTouchMode(true);
            // Returns to the first visible position saved above after the adapter swap.
            parent.setSelection(iPosition);
            parent.requestFocus();

        } else if (startPosition < endPosition) {
            employeeDAO.delete(fromEmployee);

            for (int i = (startPosition + 1); i <= endPosition; i++) {
                AllList employee = (AllList) parent.getItemAtPosition(i);
                employeeDAO.update(employee, (employee.getId() - 1));

            }

            employeeDAO.save(fromEmployee, toEmpid);

            AllListAdapter employeeListAdapter = new AllListAdapter(
                    getContext(), employeeDAO.getEmployees());
            parent.setAdapter(employeeListAdapter);
            parent.setFocusableInTouchMode(true);
            parent.setSelection(iPosition);
            parent.requestFocus();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String image_url;
        boolean bIsFirstView = false;

        // A new row inflates alllist_item and stores its views in a holder; a recycled row reuses
        // the holder kept in its tag.
        if (convertView == null) {

            emplistview = (DragNDropListView) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.alllist, null)
                    .findViewById(R.id.listall);

            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.alllist_item, null);

            holder = new ViewHolder();

            holder.webName = (TextView) convertView
                    .findViewById(R.id.member_name);

            holder.profile_pic = (ImageView) convertView
                    .findViewById(R.id.profile_pic);

            holder.drag_pic = (ImageView) convertView
                    .findViewById(R.id.drag_pic);

            convertView.setTag(holder);
            bIsFirstView = true;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The condition holds on every call, so new and recycled rows alike are rebound to the
        // item at position.
        if (bIsFirstView || !bIsFirstView) {

            AllList employee = getItem(position);

            holder.id = "";
            holder.id = holder.id + String.valueOf(employee.getId());
            holder.webName.setText(employee.getName());

            // A null mode or "S" gives a transparent stub, and any other mode gives the uuu
            // drawable; the stub shows only when the image path is null or empty.
            int stubId = R.color.transparent;
            if (employee.getWebDataMode() == null)
                stubId = R.color.transparent;
            else if (employee.getWebDataMode().toString().equals("S"))
                stubId = R.color.transparent;
            else
                stubId = R.drawable.uuu;

            image_url = employee.getImgPath();
            if (image_url == null) {
                aQueryList.id(holder.profile_pic).image(stubId);
            } else if (image_url.equals("")) {
                aQueryList.id(holder.profile_pic).image(stubId);
            } else {
                aQueryList.id(holder.profile_pic).image(image_url);
            }

            // Scrolls the list to the saved position, using this row's top as the offset, then
            // clears the field so the scroll happens once.
            if (iSelectedPosition != -1) {
                convertView.getBottom();
                int topCur = convertView == null ? 0 : convertView.getTop();
                ((ListView) parent).setSelectionFromTop(iSelectedPosition,
                        topCur);
                iSelectedPosition = -1;
            }

        }

        return convertView;
    }

    @Override
    public void remove(AllList employee) {
        employees.remove(employee);
        notifyDataSetChanged();
        super.remove(employee);
    }

    /**
     * Asks the list to redraw from the current contents of employees.
     */
    public void RefreshAllListTab() {
        notifyDataSetChanged();
    }

}
