/*
 * Drives a RecyclerView that lists discovered devices, then a titled section of previously seen
 * devices, then optionally a titled block of four app-information links, all in one position
 * space. getItemCount recomputes the section sizes into previousCount and previousSize, and
 * binding, view types and previous-device lookups read previousCount, so they match the lists only
 * after getItemCount has run on them. Every list change goes through notifyListChanged, which also
 * sends the swipeable range of previous-device rows to a SwipeButtonCallback when one is set.
 * Clicks go to a single DeviceListListener.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.ResourceIds.ColorResources;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.ResourceIds.StringResources;
import com.quavorio.remotecontrolcore.model.DeviceInfo;
import com.quavorio.remotecontrolcore.standby.ItemMoveListener;
import com.quavorio.remotecontrolcore.standby.SwipeButtonCallback;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    /**
     * One app-information title plus four link rows; these are counted only while showAppInfo is
     * true.
     */
    public static final int EXTRA_ROWS = 5;
    private static final String TAG = "DeviceListAdapter";
    private Context context;
    private List<DeviceInfo> devices;
    /**
     * Position of the previous-devices title: the live device count, or 2 when the live list is
     * null or empty and the search and demo rows take its place.
     */
    private int previousCount = 0;
    /**
     * Previous-device rows plus their title row, or 0 when there are none; written only by
     * getItemCount.
     */
    private int previousSize = 0;
    private LayoutInflater inflater;
    private List<DeviceInfo> previousDevices;
    private boolean showAppInfo = false;

    /**
     * The devices list stays null here, so the search and demo rows show until setDevices or
     * addDevice supplies devices.
     */
    public DeviceListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public void setRangeListener(SwipeButtonCallback listener) {
        this.rangeListener = listener;
        // getItemCount runs first so previousCount is current: the range starts at the first
        // previous-device row, after the title, and ends before the app-info rows.
        int count = getItemCount();
        rangeListener.setRange(previousCount + 1, showAppInfo ? count - EXTRA_ROWS : count);
    }

    public void setShowAppInfo(boolean showAppInfo) {
        this.showAppInfo = showAppInfo;
        notifyListChanged();
    }

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
        notifyListChanged();
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public void setPreviousDevices(List<DeviceInfo> devices) {
        this.previousDevices = devices;
        notifyListChanged();
    }

    public void addDevice(DeviceInfo device) {
        if (device == null){
            return;
        } 
        if (devices == null) {
            devices = new ArrayList<>();
        }
        devices.add(device);
        // The host match ignores case, and only the first matching previous entry is dropped; the
        // break also ends the loop right after the removal, which keeps the for-each iterator from
        // failing on the changed list.
        if (previousDevices != null  && device != null && device.getHost() != null) {
            for (DeviceInfo deviceInfo : previousDevices) {//remove duplicated devices
                if (deviceInfo.getHost().equalsIgnoreCase(device.getHost())) {
                    previousDevices.remove(deviceInfo);
                    break;
                }
            }
        }

        notifyListChanged();
    }

    public void addPreviousDevice(DeviceInfo device) {
        if (device == null) {
            return;
        }
        if (previousDevices == null) {
            previousDevices = new ArrayList<>();
        }
        // Only devices whose model name and number DeviceFilter.matchModel resolves to a non-null
        // result are kept as previous devices.
        if (DeviceFilter.matchModel(device.getModelName(), device.getModelNumber()) != null) {
            previousDevices.add(device);
        }
        notifyListChanged();
    }

    public void removeDevice(DeviceInfo device) {
        if (devices == null) {
            return;
        }
        devices.remove(device);
        // A removed live device moves into the previous section, but only if that list already
        // exists and the model is recognised.
        if (previousDevices != null && DeviceFilter.matchModel(device.getModelName(), device.getModelNumber()) != null) {
            previousDevices.add(device);
        }
        notifyListChanged();
    }

    public void removePreviousDevice(int position) {
        if (previousDevices == null) {
            return;
        }

        int newPosition = position - previousCount - 1;//The first line of the last search device is the title and the offset is 1

        // With 3 live devices previousCount is 3, so the title sits at 3 and position 4 maps to
        // index 0; positions outside the section change nothing, though the list still refreshes.
        if (newPosition >= 0 && newPosition < previousDevices.size()) {
            previousDevices.remove(newPosition);
        }

        notifyListChanged();
    }

    public DeviceInfo getPreviousDevice(int position) {
        if (previousDevices == null) {
            return null;
        }

        int newPosition = position - previousCount - 1;//The first line of the last search device is the title and the offset is 1
        // Returns null both for positions outside the previous section and when no previous list
        // exists.
        if (newPosition >= 0 && newPosition < previousDevices.size()) {
            return previousDevices.get(newPosition);
        }

        return null;
    }

    public void clearDevices() {
        if (devices == null) {
            return;
        }

        devices.clear();
        notifyListChanged();
    }

    public int indexOfDevice(DeviceInfo info) {
        // Matching uses DeviceInfo.equals, and the index is into the live list, which equals its
        // adapter position because live rows start at 0.
        if (info == null || getDevices() == null || getDevices().isEmpty()) return -1;
        for (int i = 0; i < getDevices().size(); i++) {
            if (info.equals(getDevices().get(i))) return i;
        }
        return -1;
    }

    public void insertDevice(DeviceInfo info, int position) {
        if (info == null || getDevices() == null || getDevices().isEmpty()) return;
        // The position must fall on an existing entry, so this never appends at the end and does
        // nothing on an empty list.
        if (position < 0 || position >= getDevices().size()) return;
        getDevices().add(position, info);
        notifyListChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are ItemType ordinals, matching the values that getItemViewType returns.
        if (viewType == ItemType.SEARCH_ITEM.ordinal()) {
            return new SearchViewHolder(inflater.inflate(LayoutResources.search_device_item_layout, parent, false));
        } else if (viewType == ItemType.DEMO_ITEM.ordinal()) {
            return new DemoViewHolder(inflater.inflate(LayoutResources.layout_text_view_with_right_arrow, parent, false));
        } else if (viewType == ItemType.PREVIOUS_TITLE.ordinal()) {
            return new SectionTitleViewHolder(inflater.inflate(LayoutResources.layout_device_selete_title, parent, false));
        } else if (viewType == ItemType.PREVIOUS_DEVICE_ITEM.ordinal()) {
            return new PreviousDeviceViewHolder(inflater.inflate(LayoutResources.device_item, parent, false));
        } else if (viewType == ItemType.APP_INFORMATION_TITLE.ordinal()) {
            return new SectionTitleViewHolder(inflater.inflate(LayoutResources.layout_device_selete_title, parent, false));
        } else if (viewType == ItemType.APP_INFORMATION_ITEM.ordinal()) {
            return new AppInfoViewHolder(inflater.inflate(LayoutResources.layout_text_view_with_right_arrow, parent, false));
        } else {
            // DEVICE_ITEM, the default type, lands here.
            return new DeviceViewHolder(inflater.inflate(LayoutResources.device_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DemoViewHolder) {
            ((DemoViewHolder) holder).textView.setText(context.getString(StringResources.demo_mode));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDemoClicked();
                    }
                }
            });
        } else if (holder instanceof PreviousDeviceViewHolder) {
            ((PreviousDeviceViewHolder) holder).name.setTextColor(ContextCompat.getColor(context, ColorResources.colorDeepGray));
            ((PreviousDeviceViewHolder) holder).ip.setTextColor(ContextCompat.getColor(context, ColorResources.colorDeepGray));
            // Adapter position minus the title position and its title row; for example, with
            // previousCount 3, position 5 reads index 1.
            int realPosition = position - previousCount - 1;
            final DeviceInfo device = previousDevices.get(realPosition);
            ((PreviousDeviceViewHolder) holder).name.setText(device.getFriendlyName());
            ((PreviousDeviceViewHolder) holder).ip.setText(device.getHost());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The adapter position is passed, not the index in previousDevices;
                        // removePreviousDevice and getPreviousDevice take that same position.
                        listener.onPreviousDeviceClicked(position, device);
                    }
                }
            });
        } else if (holder instanceof SectionTitleViewHolder) {
            // Both section titles share this holder, so the text is chosen by position: the row
            // EXTRA_ROWS from the end is the app-information title when that block is shown.
            if (showAppInfo && position == getItemCount() - EXTRA_ROWS) {
                ((SectionTitleViewHolder) holder).title.setText(context.getString(StringResources.app_information));
            } else {
                ((SectionTitleViewHolder) holder).title.setText(context.getString(StringResources.previously_available));
            }
        } else if (holder instanceof DeviceViewHolder) {
            // Live rows start at position 0, so the position indexes devices directly.
            final DeviceInfo device = devices.get(position);
            ((DeviceViewHolder) holder).name.setText(device.getFriendlyName());
            ((DeviceViewHolder) holder).ip.setText(device.getHost());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The device is read from the list again at click time, at the position
                        // captured when the row was bound.
                        listener.onDeviceClicked(position, devices.get(position));
                    }
                }
            });
        } else if (holder instanceof AppInfoViewHolder) {
            String text;
            // With 11 rows the app-information title is at 6, so 7 is the support email, 8 the
            // licence, 9 the privacy statement, and the last row, 10, the acknowledgements.
            if (position == getItemCount() - EXTRA_ROWS + 1) {
                text = context.getString(StringResources.email_arcam_support);
            } else if (position == getItemCount() - EXTRA_ROWS + 2) {
                text = context.getString(StringResources.the_user_license_agreement);
            } else if (position == getItemCount() - EXTRA_ROWS + 3) {
                text = context.getString(StringResources.the_harman_privacy_statement);
            } else {
                text = context.getString(StringResources.acknowledgements);
            }
            ((AppInfoViewHolder) holder).textView.setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        SupportLink link;
                        // This uses the same position mapping as the text above, so each row's
                        // link matches its label.
                        if (position == getItemCount() - EXTRA_ROWS + 1) {
                            link = SupportLink.EMAIL_ARCAM_SUPPORT;
                        } else if (position == getItemCount() - EXTRA_ROWS + 2) {
                            link = SupportLink.LICENSE_AGREEMENT;
                        } else if (position == getItemCount() - EXTRA_ROWS + 3) {
                            link = SupportLink.PRIVACY_POLICY;
                        } else {
                            link = SupportLink.ACKNOWLEDGEMENTS;
                        }
                        listener.onSupportClicked(link);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no live devices, positions 0 and 1 are the search and demo rows; other positions
        // fall through to the checks below.
        if (devices == null || devices.size() == 0) {
            if (position == 0) {
                return ItemType.SEARCH_ITEM.ordinal();
            } else if (position == 1) {
                return ItemType.DEMO_ITEM.ordinal();
            }
        }
        // App-information rows are tested before previous devices because position > previousCount
        // would also match them. The getItemCount call here refreshes previousCount as well.
        if (showAppInfo && position == getItemCount() - EXTRA_ROWS) {
            return ItemType.APP_INFORMATION_TITLE.ordinal();
        } else if (showAppInfo && position > getItemCount() - EXTRA_ROWS) {
            return ItemType.APP_INFORMATION_ITEM.ordinal();
        }

        if (previousDevices != null && previousDevices.size() > 0) {
            if (position == previousCount) {
                return ItemType.PREVIOUS_TITLE.ordinal();
            } else if (position > previousCount) {
                return ItemType.PREVIOUS_DEVICE_ITEM.ordinal();
            }
        }
        // Reached for live device rows, and for any position before previousCount when previous
        // devices exist.
        return ItemType.DEVICE_ITEM.ordinal();
    }

    @Override
    public int getItemCount() {
        // Recomputes previousSize and previousCount each time as a side effect. Example: no live
        // devices, one previous device and no app info gives previousCount 2 and previousSize 2,
        // so 4 rows: search, demo, title, device.
        previousSize = previousDevices == null ? 0 : previousDevices.size();
        // the previous devices section has an extra title row
        if (previousSize > 0) {
            previousSize = previousSize + 1;
        }
        int extraRows = showAppInfo ? EXTRA_ROWS : 0;
        // with no devices the search and demo rows are shown instead
        if (devices != null && devices.size() != 0) {
            this.previousCount = devices.size();
        } else {
            this.previousCount = 2;
        }

        return previousCount + previousSize + extraRows;
    }

    class AppInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public AppInfoViewHolder(View v) {
            super(v);
            textView = v.findViewById(IdResources.with_right_arrow_text_view);
        }
    }

    class DemoViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public DemoViewHolder(View v) {
            super(v);
            textView = v.findViewById(IdResources.with_right_arrow_text_view);
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView ip;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(IdResources.name);
            ip = itemView.findViewById(IdResources.ip);
        }
    }

    class PreviousDeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView ip;

        public PreviousDeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(IdResources.name);
            ip = itemView.findViewById(IdResources.ip);
        }
    }

    class SectionTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionTitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdResources.common_item_name);
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Ordinals serve as the view type ids that getItemViewType returns and onCreateViewHolder
     * matches, so both sides use this one enum.
     */
    private enum ItemType {
        PREVIOUS_DEVICE_ITEM,
        SEARCH_ITEM,
        DEMO_ITEM,
        PREVIOUS_TITLE,
        DEVICE_ITEM,
        APP_INFORMATION_TITLE,
        APP_INFORMATION_ITEM
    }

    private DeviceListListener listener;
    private SwipeButtonCallback rangeListener;

    private void notifyListChanged() {
        if (rangeListener != null) {
            // The range starts after the previous-devices title and ends before the app-info rows.
            // getItemCount runs first so previousCount matches the new list.
            int count = getItemCount();
            rangeListener.setRange(previousCount + 1, showAppInfo ? count - EXTRA_ROWS : count);
        }
        // The whole list is rebound whether or not a range listener is set.
        notifyDataSetChanged();
    }

    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    public interface DeviceListListener {
        void onDemoClicked();

        void onDeviceClicked(int position, DeviceInfo device);

        void onPreviousDeviceClicked(int position, DeviceInfo device);

        void onSupportClicked(SupportLink link);
    }

    public enum SupportLink {
        EMAIL_ARCAM_SUPPORT, LICENSE_AGREEMENT, PRIVACY_POLICY, ACKNOWLEDGEMENTS
    }

    /**
     * Copies the connected device's friendly name onto live entries with the same host; entries
     * with a missing host or name on either side are skipped.
     */
    public void updateSelectedFriendlyName() {
        DeviceInfo selectedDevice = RemoteControlConstants.connectedDevice;
        if (selectedDevice != null && devices != null && !devices.isEmpty()) {
            for (DeviceInfo item : devices) {
                if (item == null
                        || TextUtils.isEmpty(item.getHost())
                        || TextUtils.isEmpty(selectedDevice.getHost())
                        || !item.getHost().equals(selectedDevice.getHost())
                        || TextUtils.isEmpty(item.getFriendlyName())
                        || TextUtils.isEmpty(selectedDevice.getFriendlyName())) continue;
                Logger.log("item.getFriendlyName()          ", item.getFriendlyName());
                Logger.log("selectedDevice.getFriendlyName()", selectedDevice.getFriendlyName());
                // The list refreshes only when the name actually differs, once for each renamed
                // entry.
                if (!item.getFriendlyName().equals(selectedDevice.getFriendlyName()))
                {
                    item.setFriendlyName(selectedDevice.getFriendlyName());
                    notifyListChanged();
                }
            }
        }
    }
    public void updateSelectedSaNames() {
        DeviceInfo selectedDevice = RemoteControlConstants.connectedDevice;
        // Runs only when the connected device's model name contains "SA".
        if (selectedDevice==null||selectedDevice.getModelName()==null||!selectedDevice.getModelName().contains("SA")) {
            return;
        }
        if (selectedDevice != null && devices != null && !devices.isEmpty()) {
            for (DeviceInfo item : devices) {
                if (item == null
                        || TextUtils.isEmpty(item.getHost())
                        || TextUtils.isEmpty(selectedDevice.getHost())
                        || !item.getHost().equals(selectedDevice.getHost())
                        || TextUtils.isEmpty(item.getFriendlyName())
                        || TextUtils.isEmpty(selectedDevice.getFriendlyName())) continue;
                Logger.log("item.getFriendlyName()          ", item.getFriendlyName());
                Logger.log("selectedDevice.getFriendlyName()", selectedDevice.getFriendlyName());
                // Unlike updateSelectedFriendlyName, this overwrites and refreshes for every host
                // match, even when the name is already equal.
                item.setFriendlyName(selectedDevice.getFriendlyName());
                notifyListChanged();
            }
        }
    }

    @Override
    public void attach(ItemTouchHelper itemTouchHelper) {

    }

    /**
     * No row reordering happens; every move gets false.
     */
    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * Swipes are not handled here; the swipe range is only reported through rangeListener.
     */
    @Override
    public void onSwipe(int position) {
    }
}
