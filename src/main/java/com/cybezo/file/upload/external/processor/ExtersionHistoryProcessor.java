package com.cybezo.file.upload.external.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtersionHistoryProcessor {
    private Context context;

    public ExtersionHistoryProcessor(Context context) {
        this.context = context;
    }

    public List<SpaceLocation> getRecentLocations(final SpaceLocation createLocation, int maxCount, final boolean checkedPersonal) {
        List<SpaceLocation> recentList = ProviderSetting.getInstance(context).loadLocations();
        CollectionUtils.filter(recentList, new CollectionUtils.Filter() {
            @Override
            public boolean accept(Object object) {
                SpaceLocation location = (SpaceLocation) object;
                if (location.isPersionalSpace() && AppDataCache.getUserInfo().is_personal_space_closed()) {
                    return false;
                } else {
                    return checkedPersonal || location.isInFolder() || location.isPersionalSpace();
                }
            }
        });
        UserInfo contact = SettingProvider.getContact(context);
        if (recentList == null) {
            recentList = new ArrayList<>();
        }
        if (recentList.isEmpty() || recentList.size() < maxCount) {
            SpaceLocation personal = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
            if (createLocation != null) {
                recentList.add(createLocation);
            } else if (!contact.is_personal_space_closed() && !recentList.contains(personal)) {
                recentList.add(personal);
            }
        }
        Collections.sort(recentList, new Sort(Sort.Type.time, Sort.Order.desc) {
            @Override
            protected long getTime(Object obj) {
                SpaceLocation spaceLocation = (SpaceLocation) obj;
                return spaceLocation != null ? spaceLocation.timesamp : 0;
            }
        });
        return recentList;
    }

    public static List<FileItem> getRecentFiles(Context context, int max) {
        List<FileItem> files = new ArrayList<>();
        List<FileItem> recentFiles = ProviderSetting.getInstance(context).loadFiles();
        for (int i = 0; i < recentFiles.size() && i < max; i++) {
            FileItem f = recentFiles.get(i);
            if (f != null) {
                files.add(f);
            }
        }
        return files;
    }

    public void addRecentFile(Context context, FileItem fileItem) {
        ProviderSetting.getInstance(context).addFile(fileItem);
    }

    public static void addRecentLocation(Context context, SpaceLocation selectedLocation) {
        List<SpaceLocation> recentList = ProviderSetting.getInstance(context).loadLocations();
        selectedLocation.timesamp = System.currentTimeMillis();
        if (recentList == null) {
            recentList = new ArrayList<>();
            recentList.add(selectedLocation);
        } else {
            if (recentList.contains(selectedLocation)) {
                recentList.remove(selectedLocation);
            }
            recentList.add(0, selectedLocation);
        }
        ProviderSetting.getInstance(context).saveLocations(recentList);
    }

    public static void removeRecentLocation(Context context, SpaceLocation selectedLocation) {
        ProviderSetting.getInstance(context).removeLocation(selectedLocation);
    }

    public static void removeRecentFile(Context context, FileItem fileItem) {
        ProviderSetting.getInstance(context).removeFile(fileItem);
    }

    public static void clearHistory(Context context) {
        ProviderSetting.getInstance(context).clear();
    }

    static class ProviderSetting {
        private static ProviderSetting instance;

        static ProviderSetting getInstance(Context context) {
            if (instance == null) {
                instance = new ProviderSetting(context.getApplicationContext());
            }
            return instance;
        }

        private Context context;

        public ProviderSetting(Context context) {
            this.context = context;
        }

        public void clear() {
            SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.clear();
            edit.apply();
        }

        // keeps at most a few department spaces and a few folders
        private void saveLocations(List<SpaceLocation> locations) {
            SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            List<SpaceLocation> departmentSpaces = new ArrayList<>();
            List<SpaceLocation> folderSpaces = new ArrayList<>();
            for (SpaceLocation spaceLocation : locations) {
                int pCount = departmentSpaces.size();
                int fCount = folderSpaces.size();
                if (pCount > 5 && fCount > 5) {
                    break;
                } else {
                    if (spaceLocation.isInFolder() || pCount > 5 || departmentSpaces.contains(spaceLocation)) {
                        if (fCount <= 5 && !folderSpaces.contains(spaceLocation)) {
                            folderSpaces.add(spaceLocation);
                        }
                    } else {
                        departmentSpaces.add(spaceLocation);
                    }
                }
            }
            String persons = JSON.toJSONString(departmentSpaces);
            String folders = JSON.toJSONString(folderSpaces);
            edit.putString("department_list", persons);
            edit.putString("folder_list", folders);
            edit.commit();
        }

        public List<SpaceLocation> loadLocations() {
            SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            String persons = preferences.getString("department_list", "[]");
            String folders = preferences.getString("folder_list", "[]");
            List<SpaceLocation> spaceLocations = new ArrayList<>();
            try {
                List<SpaceLocation> departmentSpaces = JSON.parseArray(persons, SpaceLocation.class);
                if (departmentSpaces != null) {
                    spaceLocations.addAll(departmentSpaces);
                }
            } catch (Exception e) {
                AppDebug.errorWithThrowable(tag, e.getMessage(), e);
            }
            try {
                List<SpaceLocation> folderSpaces = JSON.parseArray(folders, SpaceLocation.class);
                if (folderSpaces != null) {
                    spaceLocations.addAll(folderSpaces);
                }
            } catch (Exception e) {
                AppDebug.errorWithThrowable(tag, e.getMessage(), e);
            }
            Collections.sort(spaceLocations, new Comparator<SpaceLocation>() {
                @Override
                public int compare(@NonNull SpaceLocation o1, @NonNull SpaceLocation o2) {
                    return Long.compare(o2.timesamp, o1.timesamp);
                }
            });
            return spaceLocations;
        }

        public void removeLocation(SpaceLocation selectedLocation) {
            List<SpaceLocation> locations = loadLocations();
            locations.remove(selectedLocation);
            saveLocations(locations);
        }

        public void removeFile(FileItem fileItem) {
            List<FileItem> ids = loadFiles();
            if (ids.contains(fileItem)) {
                ids.remove(fileItem);
                saveFiles(ids);
            }
        }

        public List<FileItem> loadFiles() {
            SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            String json = preferences.getString("newversion_upload", null);
            List<FileItem> files = new ArrayList<>();
            try {
                List<FileItem> savedFiles = JSON.parseArray(json, FileItem.class);
                Long[] ids = new Long[savedFiles.size()];
                for (int i = 0; i < ids.length; i++) {
                    FileItem f = savedFiles.get(i);
                    ids[i] = f.id;
                }
                List<FileItem> historyFiles = FileFolderService.getInstance().queryByFileids(ids);
                files = new ArrayList<>(historyFiles);
            } catch (Exception e) {
                // missing or unreadable history yields an empty list
            }
            return files;
        }

        public void addFile(FileItem fileItem) {
            List<FileItem> ids = loadFiles();
            if (ids == null || ids.size() == 0) {
                ids = new ArrayList<>();
                ids.add(fileItem);
            } else {
                if (ids.contains(fileItem)) {
                    ids.remove(fileItem);
                }
                ids.add(0, fileItem);
            }
            saveFiles(ids);
        }

        public void saveFiles(List<FileItem> files) {
            SharedPreferences preferences = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            String json = JSON.toJSONString(files);
            edit.putString("newversion_upload", json);
            edit.commit();
        }
    }

    private static String tag = "ExtersionHistoryProcessor";
}
