package com.cybezo.file.filepicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.FileType;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.view.PageContainer;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FilePickerFragment extends BaseFragment {
    private View actionContainer;
    private View checkboxArea;
    CheckBox checkAll;
    private TextView currentDirView;
    private PageContainer pageContainer;
    private RecyclerView recyclerView;
    String dirPath;
    FilePickerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dirPath = getArguments().getString("file.picker.dir.path");
    }

    @Override
    protected String getPageTag() {
        return FilePickerFragment.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_filepicker, null);
        actionContainer = itemView.findViewById(R.id.action_container);
        checkboxArea = itemView.findViewById(R.id.checkbox_area);
        checkAll = (CheckBox) itemView.findViewById(R.id.checkall);
        currentDirView = (TextView) itemView.findViewById(R.id.current_dir);
        pageContainer = (PageContainer) itemView.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        Context context = getContext();
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(context, getString(R.string.no_file)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.item_divider_match_width_v2));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new FilePickerAdapter();
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        currentDirView.setText(dirPath);
        int padding = SystemHelper.dpToPx(context, 10.0F);
        ViewUtils.expandTouchArea(checkAll, padding, padding, padding, padding);
        checkboxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> filePaths = adapter.getFilePaths();
                if (CollectionUtils.isEmpty(filePaths)) {
                    checkAll.setChecked(false);
                    return;
                }
                boolean checked = checkAll.isChecked();
                int maxCount = SelectManager.getMaxCount(FilePickerFragment.this);
                if(!checked && filePaths.size() > maxCount){
                    MessageToast.showText(getContext(), getContext().getString(R.string.max_files_upload_one_time, maxCount));
                    return;
                }
                checkAll.setChecked(!checked);
                SelectManager.setSelected(FilePickerFragment.this, filePaths, !checked);
                adapter.notifyDataSetChanged();
            }
        });
        return itemView;
    }

    @Override
    public void onLoadData(boolean firstTime, Bundle bundle) {
        super.onLoadData(firstTime, bundle);
        SelectManager.clearSelection(FilePickerFragment.this);
        if (firstTime) {
            TaskBuilder.getExecuter().submit(new BaseProcessable<List<File>>() {
                @Override
                protected List<File> process(ProcessParam processParam) throws Exception {
                    File[] files = new File(dirPath).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return !pathname.isHidden();
                        }
                    });
                    return CollectionUtils.toSortedList(files, new Sort(Sort.Type.name, Sort.Order.asc) {
                        @Override
                        public int compare(Object f1, Object f2) {
                            return compareFiles((File) f1, (File) f2);
                        }

                        @Override
                        protected String getName(Object v) {
                            return getFileName((File) v);
                        }

                        public int compareFiles(File f1, File f2) {
                            if (f1.isDirectory() && f2.isFile()) {
                                return -1;
                            } else if (f1.isFile() && f2.isDirectory()) {
                                return 1;
                            } else {
                                return super.compare(f1, f2);
                            }
                        }

                        protected String getFileName(File file) {
                            return file.getName();
                        }
                    }.getComparator());
                }

                @Override
                protected void onResult(ProcessParam processParam, List<File> o) {
                    onFilesLoaded(processParam, o);
                }

                protected void onFilesLoaded(ProcessParam processParam, final List<File> list) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFiles(list);
                        }
                    });

                }
            });
            checkAll.setChecked(false);
        } else {
            updateCheckAll();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateCheckAll() {
        boolean checkAllChecked = true;
        List<String> filePaths = adapter.getFilePaths();
        if(CollectionUtils.isEmpty(filePaths)) checkAllChecked = false;
        else{
            for(String path : filePaths){
                if(!isFileSelected(path)){
                    checkAllChecked = false;
                    break;
                }
            }
        }
        checkAll.setChecked(checkAllChecked);
    }

    @Override
    public String getStackKey() {
        return super.getStackKey() + dirPath;
    }

    class FilePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PageContainer.PageContainerInterface {
        private final List<File> files = new ArrayList<>();
        private LayoutInflater inflater = LayoutInflater.from(FilePickerFragment.this.getContext());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder albumViewHolder =
                    new FilePickerHolder(inflater.inflate(R.layout.filepicker_listitem_checkable, parent, false));
            return albumViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FilePickerHolder) {
                FilePickerHolder filePickerHolder = (FilePickerHolder) holder;
                filePickerHolder.bind(files.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public void setFiles(List<File> list) {
            this.files.clear();
            if(list != null) files.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty2() {
            return files.isEmpty();
        }

        public List<String> getFilePaths(){
            List<String> filePaths = new ArrayList<>();
            for (File file : files) {
                if(file.isFile()) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
            return filePaths;
        }
    }

    class FilePickerHolder extends RecyclerView.ViewHolder {
        protected ImageView thumb;
        protected TextView nameView;
        protected TextView dateView;
        protected CheckBox checkBox;

        public FilePickerHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.album_thumb);
            nameView = (TextView) itemView.findViewById(R.id.album_name);
            dateView = (TextView) itemView.findViewById(R.id.album_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.album_checkbox);
        }

        public void bind(File file, int position) {
            final String name = file.getName();
            nameView.setText(name);
            final boolean directory = file.isDirectory();
            dateView.setText(directory
                    ? Utils.formatTime(file.lastModified())
                    : Utils.formatSize(file.length(), getString(R.string.no_limited)) + " " + Utils.formatTime(file.lastModified()));
            final String absolutePath = file.getAbsolutePath();
            if(directory){
                thumb.setImageResource(R.drawable.vector_type_folder_personal);
            }else{
                FileType fileTypeByName = FileIconUtils.getFileTypeByName(name);
                int typeIconRes = ImageLoaderHelper.getFileTypeIconRes(fileTypeByName);
                if(FileType.img.equals(fileTypeByName)){
                    thumb.setImageResource(typeIconRes);
                    ImageLoaderHelper.getInstance(getContext()).displayImage(thumb, absolutePath, typeIconRes);
                }else{
                    thumb.setImageResource(typeIconRes);
                    ImageLoaderHelper.getInstance(getContext()).cancelDisplay(thumb);
                }
            }
            if(checkBox != null){
                checkBox.setVisibility(directory ? View.GONE : View.VISIBLE);
                if(!directory){
                    checkBox.setChecked(isFileSelected(absolutePath));
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(directory){
                        FilePicker.openDirectory(FilePickerFragment.this, absolutePath);
                    }else{
                        List<String> selectedItems = SelectManager.getSelectedItems(FilePickerFragment.this, false);
                        int maxCount = SelectManager.getMaxCount(FilePickerFragment.this);
                        boolean selected = isFileSelected(absolutePath);
                        if(!selected && selectedItems.size() >= maxCount){
                            MessageToast.showText(getContext(), getContext().getString(R.string.max_files_upload_one_time, maxCount));
                        }else {
                            setFileSelected(absolutePath, !selected);
                            checkBox.setChecked(!selected);
                        }
                    }
                }
            });
        }
    }

    public boolean isFileSelected(String path){
        return SelectManager.isSelected(this, path);
    }

    public void setFileSelected(String path, boolean selected){
        SelectManager.setSelected(this, path, selected);
        updateCheckAll();
    }
}
