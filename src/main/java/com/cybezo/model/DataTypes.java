package com.cybezo.model;

import android.text.TextUtils;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.process.approval.ApprovalItem;
import com.cybezo.model.process.approval.ApprovalProcess;
import com.cybezo.model.process.review.ReviewFeed;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewProcess;
import com.cybezo.model.process.review.TinyFileItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.zip.ZipInnerItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTypes {

    public static class SaveStatusResponse extends SimpleResponse
    {
        public String task_id;
        public String status;
        public float progress;

    }

    public static class PrerareSaveToResponse extends SimpleResponse
    {
        public String task_id;
        public String status;
    }

    public static class PrerareUnzipResponse extends SimpleResponse
    {
        public String task_id;
        public String status;
        public float progress;
    }

    public static class CaptchaStatusResponse extends SimpleResponse
    {
        public boolean need_captcha;
    }

    public static class ZipFileListResponse extends SimpleResponse
    {
        private static final long serialVersionUID = 5446141275054121363L;
        public String task_id;
        public String status;
        public int total_count;
        public int page_count;
        public List<ZipInnerItem> items;
        public int page_number;
        public int page_size;
        public List<ZipInnerItem> current_path;
    }

    public static class FolderInsideCollaberBundle extends SimpleResponse
    {
        public int invited_successed_count;
        public int accepted_collaborated_count;
        public List<User> accepted_collaborated_groups;
        public List<Contact> accepted_collaborated_users;
        public List<String> accepted_collaborated_list;
        public List<Contact> reduce_coowner_permission_users;
        public List<Collaber> collab_users_info;
    }

    public static class CollabEditResponse extends SimpleResponse
    {
        public List<Collaber> collab_users_info;
        public List<Contact> reduce_coowner_permission_users;
        Map<String, RoleResponse> collab_roles;

        private static class RoleResponse
        {
            String final_real_role;
            String final_role;
        }
    }

    public static class ItemChildPermissionResponse
    {
        public boolean permission_validate;
    }

    public static class EditShareProcessResponse
    {
        public boolean success;
        public ShareProcess process;
        public List<ProcessActor> add_actors;
        public List<ProcessActor> delete_actors;
    }

    public static class ShareLinkInfoResponse
    {
        public boolean item_is_accessible_without_shared;
        public boolean can_save;
        public ShareProcess process;
        public Errors errors;

        public static class Errors
        {
            public String error;
            public String message;
        }
    }

    public static class ShareProcessInfoResponse
    {
        public boolean success;
        public ShareProcess process;
    }

    public static class ShareListResponse
    {
        public boolean success;
        public List<ShareProcess> processes;
        public int page_count;
    }

    public static class EnterpriseHostResponse extends SimpleResponse
    {
        public String host;

    }

    public static class CollectionUploadResponse
    {
        public boolean success;
        public List<CollectionItem> process_items;
    }

    public static class EditCollectionResponse
    {
        public boolean success;
        public CollectionProcess process;
        public List<ProcessActor> add_actors;
        public List<ProcessActor> delete_actors;
    }

    public static class InitiateCollectionResponse
    {
        public boolean success;
        public CollectionProcess process;
    }

    public static class CollectionActorsWithItems
    {
        public boolean success;
        public List<ActorWithItems> process_actors;
    }

    public static class ActorWithItems
    {
        private long id;
        public List<CollectionItem> process_items;
        private long process_id;
        private int source;
        private Contact actor;
        private int actor_type;
        private long actor_id;

        public ProcessActor getCollectionActor()
        {
            ProcessActor actor = new ProcessActor();
            actor.actor_id = actor_id;
            actor.actor_type = actor_type;
            actor.id = id;
            actor.actor = this.actor;
            actor.process_id = process_id;
            actor.source = source;
            actor.hasFinished = true;
            return actor;
        }

    }

    public static class ProcessActorsResponse
    {
        public boolean success;
        public List<ProcessActor> process_actors_unfinished;
        public List<ProcessActor> process_actors_finished;
    }

    public static class CollectionListResponse
    {
        public boolean success;
        public List<CollectionProcess> processes;
        public int page_count;
    }

    public static class CollectionInfoResponse
    {
        public boolean success;
        public CollectionProcess process;
    }

    public static class RestoreFromTrashResponse extends SimpleResponse
    {
        public List<BaseItem> failed_items;
        public List<BaseItem> restored_items;
    }

    public static class DeleteFromTrashResponse extends SimpleResponse
    {
        public List<BaseItem> failed_items;
        public List<BaseItem> delete_items;
    }

    public static class TrashListResponse implements Serializable
    {
        public List<BaseItem> items;
        public String sort_by;
        public String sort_direction;
        public int total_count;
        public int page_count;
        public int page_number;
    }

    public static class FollowChildListResponse extends SimpleResponse
    {
        public int page_count;
        public List<Message.FollowItemBundle> child_messages;
        public Message message;
        public int page_number;
        public int total_message_count;
    }

    public static class DepartmentSearchBundle implements Serializable
    {
        public ArrayList<Department> departments;
        public ArrayList<Enterprise> enterprises;
        public ArrayList<User> users;
    }

    public static class FeedListResponse extends SimpleResponse
    {
        public long time_start;
        public List<Feed> feeds;
    }

    public static class BookMarkAddResponse extends SimpleResponse
    {
        public BookMarkItem new_frequently_used_item;
    }

    public static class BookMarkSpaceInfoResponse extends SimpleResponse
    {
        public boolean has_collab;
        public boolean has_own;
    }

    public static class BookMarkListResponse extends SimpleResponse
    {
        public int total_count;
        public boolean is_end;
        public List<BookMarkItem> frequent_used_items;
    }

    public static class GroupListResponse extends SimpleResponse
    {
        public int total_count;
        public List<Group> groups;
        public int page_count;
        public boolean has_more;
        public int page_number;
    }

    public static class YiqixieFileBundle extends SimpleResponse
    {
        public FileItem file;
    }

    public static class YiqixieResponse extends SimpleResponse
    {
        public String url;
    }

    public static class UserRootDepartmentBundle implements Serializable
    {
        public boolean success;
        public Department departments;
    }

    public static class SpaceItemCountResponse
    {
        public List<SpaceItemCount> departments_folders_count_array;

        public int get(long id)
        {
            if (departments_folders_count_array != null)
                for (SpaceItemCount item : departments_folders_count_array)
                {
                    if (item.id == id)
                    {
                        return item.count;
                    }
                }
            return -1;
        }
    }

    public static class SpaceItemCount
    {
        public long id;
        public int count;
    }

    public static class RecentItemResponse extends SimpleResponse
    {
        public List<RecentItem> items;

        public ArrayList<RecentItem> getRecentList()
        {
            ArrayList<RecentItem> list = new ArrayList<>();
            if (items != null)
                list.addAll(items);
            return list;
        }


    }

    public static class UserDepartmentsResponse extends SimpleResponse
    {
        public List<Department> departments;
    }

    public static class UserDepartmentTree extends SimpleResponse
    {
        public Department departments;
    }

    public static class UserIdentityResponse extends SimpleResponse
    {
        public Status admin_user_identity_status;

        public static class Status
        {
            public int id;
            public String status;
        }
    }

    public static class MessageSearchResponse extends SimpleResponse implements ISearchResult<MessageSearch.BaseMessage>
    {
        public String query_words;
        public int num_found;
        public String sort_by;
        public int page_count;
        public int page_number;
        public String sort_direction;
        public List<MessageSearch.BaseMessage> messages;

        @Override
        public String keywords()
        {
            return query_words;
        }

        @Override
        public int pageNumber()
        {
            return page_number;
        }

        @Override
        public int pageCount()
        {
            return page_count;
        }

        @Override
        public List<MessageSearch.BaseMessage> getData()
        {
            return messages;
        }
    }

    public static class CheckTwoStepResponse implements Serializable
    {
        public boolean two_step_verification;
    }

    public static class UserMarkedListResponse extends SimpleResponse
    {
        public ArrayList<Contact> users;
    }

    public static class GetUploadPosResponse implements Serializable
    {
        public long start_position;
    }

    public static class PreUploadResponse implements Serializable
    {
        public String upload_server;
        public String upload_token;
        public String upload_url;
        public String checksum;
        public String upload_id;
        public boolean success;
    }

    public static class ExternalCoactor implements IBookMarkBean, Serializable
    {
        public Enterprise enterprise;
        public User user;

        public ExternalCoactor()
        {
        }

        public ExternalCoactor(Enterprise enterprise, User user)
        {
            this.enterprise = enterprise;
            this.user = user;
        }

        public String getName()
        {
            if (enterprise != null)
            {
                return enterprise.name;
            }
            else if (user != null)
            {
                return user.getName();
            }
            else
                return null;
        }

        public long getId()
        {
            if (enterprise != null)
                return enterprise.id;
            else if (user != null)
                return user.getId();
            else
                return 0;
        }

        public int getFolderCount()
        {
            if (enterprise != null)
                return enterprise.folder_count;
            else if (user != null)
                return user.getFolder_count();
            else
                return 0;
        }

        public boolean isMarked()
        {
            if (enterprise != null)
                return enterprise.is_frequently_used;
            else if (user != null)
                return user.is_frequently_used();
            else return false;
        }

        public String getTypeId()
        {
            if (enterprise != null)
            {
                return "enterprise" + "_" + getId();
            }
            else if (user != null)
            {
                return "user" + "_" + getId();
            }
            else
            {
                return null;
            }
        }

        @Override
        public boolean equals(Object o)
        {
            if (o != null && o instanceof ExternalCoactor)
            {
                ExternalCoactor coactor = (ExternalCoactor) o;
                Enterprise enterprise2 = coactor.enterprise;
                User user2 = coactor.user;
                if ((enterprise != null && enterprise.equals(enterprise2) || enterprise == null && enterprise2 == null) &&
                        (user != null && user.equals(user2) || user == null && user2 == null))
                    return true;
            }
            return false;
        }

        @Override
        public long getItemId()
        {
            if (enterprise != null)
                return enterprise.getItemId();
            else if (user != null)
                return user.getItemId();
            else
                return 0;
        }

        @Override
        public BookMarkType getBookMarkType()
        {
            if (enterprise != null)
                return enterprise.getBookMarkType();
            else if (user != null)
                return user.getBookMarkType();
            else
                return null;
        }

        @Override
        public void setMarked(boolean marked)
        {
            if (enterprise != null)
                enterprise.setMarked(marked);
            else if (user != null)
                user.setMarked(marked);
        }
    }

    public static class CollabEnterpriseBundle implements Serializable
    {
        public boolean success;
        public int display_count;
        public List<Enterprise> enterprises;
        public List<User> users;

        public List<ExternalCoactor> getList()
        {
            ArrayList<ExternalCoactor> list = new ArrayList<>();
            if (enterprises != null)
                for (Enterprise enterprise : enterprises)
                {
                    if (enterprise != null)
                    {
                        ExternalCoactor coactor = new ExternalCoactor();
                        coactor.enterprise = enterprise;
                        list.add(coactor);
                    }
                }
            if (users != null)
                for (User user : users)
                {
                    if (user != null)
                    {
                        ExternalCoactor coactor = new ExternalCoactor();
                        coactor.user = user;
                        list.add(coactor);
                    }
                }
            return list;
        }
    }

    public static class EnterpriseSettings implements Serializable
    {
        public boolean has_not_created_folder_in_departments;
        public boolean has_not_login_sync;
        public boolean is_new_enterprise;
    }

    public static class EnterpriseSettingsBundle implements Serializable
    {
        public boolean success;
        public EnterpriseSettings settings;
    }

    public static class DepartmentInfoBundle implements Serializable
    {
        public boolean success;
        public Department department;
    }

    public static class DepartmentContactsBundle implements Serializable
    {
        public boolean success;
        public int total_count;
        public int page_count;
        public int page_number;
        public boolean has_more;
        public ArrayList<Contact> users;
    }

    public static class UserDetailBundle implements Serializable
    {
        public boolean success;
        public UserDetail user;
    }

    public static class DepartmentBundle implements Serializable
    {
        public boolean success;
        public Department departments;

        public ArrayList<Department> getDepartmentList()
        {
            ArrayList<Department> list = new ArrayList<>();
            list.add(departments);
            parseDepartment(departments.getChildren(), list);
            return list;
        }

        public void parseDepartment(ArrayList<Department> departments, ArrayList<Department> list)
        {
            if (departments != null && departments.size() > 0)
            {
                list.addAll(departments);
                for (Department department : departments)
                {
                    parseDepartment(department.getChildren(), list);
                }
            }
        }
    }

    public static class MaterialInfo
    {
        public String launch_url;
        public String material_url;
        public long latestUpdate;
        public String material_version;
        public boolean is_mobile_customization_enabled;
        public boolean success;
    }


    public static class FileVersion implements Serializable
    {
        public long id = -1;
        public String name;
        public long size;
        public long modified_at;
        public long user_id;
        public long file_id;
        public long folder_id;
        public long created_at;
        public String description;
        public Contact updater;
        public String remark;
        public String extension;
        public String preview_category;
        public int version;
        public boolean current;
        public boolean small_thumbnail_generated;
        public boolean median_thumbnail_generated;
        public String file_version_key;
        public int shared;
        public boolean is_dynamic_preview_category;

        public FileItem convertItem()
        {
            FileItem item = new FileItem();
            item.id = file_id;
            item.name = name;
            item.setSize(size);
            item.modified_at = modified_at;
            item.created_at = created_at;
            item.setDescription(description);
            item.setParent_folder_id(folder_id);
            item.setUser_id(user_id);
            item.setFile_version_key(file_version_key);
            item.setSmall_thumbnail_generated(small_thumbnail_generated);
            item.setMedian_thumbnail_generated(median_thumbnail_generated);
            item.setPreview_category(preview_category);
            item.is_dynamic_preview_category = is_dynamic_preview_category;
            return item;
        }
    }

    public static class ApprovalFileListResponse implements Serializable
    {
        public boolean success;
        public List<ApprovalItem> items;
        public int page_count;
    }

    public static class ApprovalInfoResponse extends SimpleResponse implements Serializable
    {
        public ApprovalProcess process;
    }

    public static class FileVersionBundle implements Serializable
    {

        public ArrayList<FileVersion> file_versions;
        public boolean is_limit_display;
        public int size;

    }


    public static class ReviewFileHistoryListResponse implements Serializable
    {
        public boolean success;
        public boolean is_end;
        public List<ReviewFileItem> items;
    }

    public static class FileVersionListResponse implements Serializable
    {
        public List<TinyFileItem> items;
    }

    public static class ReviewFileListResponse implements Serializable
    {
        public boolean success;
        public List<ReviewFileItem> items;
        public int page_count;
    }

    public static class ReviewInfoResponse extends SimpleResponse implements Serializable
    {
        public ReviewProcess process;
    }

    public static class ReviewListResponse implements Serializable
    {
        public boolean success;
        public List<ReviewProcess> processes;
        public int page_count;
    }

    public static class ReviewInfoFeeds implements Serializable
    {
        public boolean success;
        public int page_count;
        public int page_number;
        public List<ReviewFeed> feeds;
    }

    public static class ReviewInfoComments implements Serializable
    {

        public int review_comment_count;
        public List<Comment> review_comments;

    }

    public static class ReviewInfoBundle implements Serializable
    {

        public long id;
        public Contact inviter;
        public String name;
        public String description;
        public long created_at;
        public boolean is_expired;
        public boolean is_complete;
        public Contact[] reviewers;
        public long due_time;
        public List<BaseItem> items;

        public List<BaseItem> getBaseItems()
        {
            List<BaseItem> list = new ArrayList<>();
            if (items != null)
                list.addAll(items);
            return list;
        }

        @Override
        public ReviewInfoBundle clone()
        {
            ReviewInfoBundle bundle = new ReviewInfoBundle();
            bundle.id = id;
            bundle.inviter = inviter;
            bundle.name = name;
            bundle.description = description;
            bundle.created_at = created_at;
            bundle.due_time = due_time;
            bundle.is_expired = is_expired;
            bundle.is_complete = is_complete;
            if (items != null)
            {
                bundle.items = new ArrayList<>();
                bundle.items.addAll(items);
            }
            if (reviewers != null)
            {
                bundle.reviewers = reviewers.clone();
            }
            return bundle;
        }
    }

    public static class CollabMsgBundle implements Serializable
    {
        public boolean success;
        public Message message;
        public List<Message.CollabItemBundle> child_messages;
        public int page_number;

        public int page_count;

        public int total_message_count;
    }

    public static class MessageBundle implements Serializable
    {
        public int message_count;
        public int unread_message_count;
        public List<Message> messages;

    }

    public static class ReviewResponse implements Serializable
    {
        public long id;
        public String name;
    }

    public static class SendReviewAction implements Serializable
    {
        public String title;
        public ArrayList<Long> invited_users = new ArrayList<>();
        public String due_time;
        public String description;
        public ArrayList<String> items = new ArrayList<>();

    }

    public static class CollabInfo implements Serializable
    {
        public long id;
        public long user_id;
        public String role;
        public String invite_email;
        public String invite_token;
        public int accepted;
        public BaseItem item;
        public long owner_enterprise_id;
        public String owner_enterprise_name;
        public long user_enterprise_id;
    }

    public static class CreateCommentResponse extends Comment implements Serializable
    {
        public ArrayList<User> filtered_out_message_receivers;
        public ArrayList<Group> filtered_out_message_groups;

        public boolean hasAccessException()
        {
            return filtered_out_message_receivers != null || filtered_out_message_groups != null;
        }
    }

    public static class CommentItemBundle implements Serializable
    {
        public boolean is_owned_collab_folder;
        public boolean is_invited_collab_folder;
        public int comment_count;
        public List<Comment> comments;

        public static boolean isVoice(Comment comment)
        {
            return comment.voice_storage_path_ogg != null && !"".equals(comment.voice_storage_path_ogg)
                    || comment.voice_storage_path_mp3 != null && !"".equals(comment.voice_storage_path_mp3)
                    || comment.is_voice;
        }

        public boolean isCollaberFile()
        {
            return is_invited_collab_folder || is_owned_collab_folder;
        }
    }

    public static class DemoAccountBundle implements Serializable
    {
        public Contact user;
    }

    public static class CollaberEditer implements Serializable
    {
        public long collab_id;
        public String role;
    }

    public static class ContactsItemBundle implements ISearchResult, Serializable
    {
        public ArrayList<Contact> contacts;
        public ArrayList<Group> groups;
        public ArrayList<Department> departments;
        public int contacts_count = 0;
        public boolean has_more;
        public int page_count;
        public int page_number;
        public String keywords;

        public ContactsItemBundle()
        {
        }

        public ContactsItemBundle(ArrayList<Contact> contacts)
        {
            contacts_count = contacts.size();
            this.contacts = contacts;
        }

        public ArrayList<Contact> getContactsList()
        {

            ArrayList<Contact> list = new ArrayList<>();

            if (contacts != null)
                list.addAll(contacts);
            return list;
        }

        public void removeContact(Contact contact)
        {
            contacts.remove(contact);
            contacts_count--;
        }

        public void removeContact(Group group)
        {
            groups.remove(group);
            contacts_count--;
        }

        public boolean isEmpty()
        {
            return contacts == null && groups == null;
        }

        @Override
        public String keywords()
        {
            return keywords;
        }

        @Override
        public int pageNumber()
        {
            return page_number;
        }

        @Override
        public int pageCount()
        {
            return page_count;
        }

        @Override
        public List getData()
        {
            List list = new ArrayList();
            if (contacts != null)
            {
                list.addAll(contacts);
            }
            if (groups != null)
            {
                list.addAll(groups);
            }
            if (departments != null)
            {
                list.addAll(departments);
            }
            return list;

        }
    }

    public static class GroupMemberListBundle extends SimpleResponse
    {
        public boolean has_more;
        public ArrayList<GroupContact> users;

    }

    public static class CollabFolderItemBundle extends SimpleResponse
    {
        public FolderItem item;
        public int accepted;
    }


    public static class FolderItemBundle extends BaseItems implements Serializable
    {
        public List<BaseItem> path;
    }

    public static class CollaberItemBundle extends BaseItems implements Serializable
    {

        private static final long serialVersionUID = -8278173509109645629L;
    }


    public static class SharedLink implements Serializable
    {

        public long id;
        public boolean disable_download;
        public boolean is_sharelink_download_limited;
        public int download_limit;
        public boolean disable_forward;
        private String url;
        public String unique_name;
        public long due_time;
        public String password = "";
        public long created_at;
        public long modified_at;
        public BaseItem item;
        public Permissions[] permissions;
        public int share_type = 0;
        public int share_category = 1;
        public boolean password_protected;
        public boolean password_is_plaintext;
        public int download_count_total;
        public Contact owner;
        public int item_version;
        public int preview_count;
        public String customized_page_title;
        public int view_count;
        public String share_link_verification_code;
        public String access;
        public int preview_limit = 0;
        public boolean is_preview_limit = false;
        public int download_limit_v2 = 0;
        public boolean is_download_limit_v2 = false;

        public boolean is_watermark_customize_content;
        public String watermark_customize_content;

        public static SharedLink newInsatnce(String json)
        {
            return JSON.parseObject(json, SharedLink.class);
        }

        public static int DEFAULT_DOWNLOAD_COUNT = 10;
        public static int DEFAULT_PREVIEW_COUNT = 10;

        public void setExpired()
        {
            due_time = 0L;
        }

        public String getUrl(String uri_prefix)
        {
            url = uri_prefix + "/" + unique_name;
            return url;
        }

        public boolean couldDownload()
        {
            return !disable_download && !item.is_share_link_download_disabled;
        }

        public boolean is_share_link_download_disabled()
        {
            return item.is_share_link_download_disabled;
        }

        public boolean is_share_link_public_access_disabled()
        {
            return item.is_share_link_public_access_disabled;
        }


        public boolean isFromWxApplet()
        {
            return share_type == 1;
        }

        public boolean isShareManegament()
        {

            return share_category == 2;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof SharedLink && unique_name.equals(((SharedLink) obj).unique_name))
            {
                return true;
            }
            return false;
        }
    }

    public static class ShareLinkResponse implements Serializable
    {
        public boolean success;
        public SharedLink share_link;
    }

    public static class GetShareLinksResponse implements Serializable
    {
        public boolean success;
        public SharedLink[] share_links;
        public int share_links_count;
        public int page_number;
        public int page_count;
    }


    public static class InviteLink implements Serializable
    {
        public String unique_name;
        public long due_time;
    }

    public static class InviteLinkResponse implements Serializable
    {
        public InviteLink invite_link;
        public boolean success;

        public String getInviteLink(String uri_prefix)
        {
            return uri_prefix + "/" + invite_link.unique_name;
        }

    }

    public static class RefreshTokenBundle implements Serializable
    {
        public String auth_token;
        public long expires_at;
        public String refresh_token;

        public boolean isValidation()
        {
            return auth_token != null && refresh_token != null;
        }
    }


    public static class SearchResultBundle implements ISearchResult<SearchItem>, Serializable
    {
        public String uuid;
        public String sort_by;
        public String sort_direction;
        public int page_count;
        public int page_number;
        public int offset;
        public int limit;
        public int num_found;
        public ArrayList<SearchItem> items;
        public String keywords;

        // 判断是否无结果的方法
        public boolean isEmpty()
        {
            return items == null || items.size() == 0;
        }

        @Override
        public String keywords()
        {
            return keywords;
        }

        @Override
        public int pageNumber()
        {
            return page_number;
        }

        @Override
        public int pageCount()
        {
            return page_count;
        }

        @Override
        public List<SearchItem> getData()
        {
            return items;
        }
    }


    public static class ItemMoveResponse extends SimpleResponse
    {
        public BaseItem new_parent;
        public boolean is_cross_storage;
        public ArrayList<BaseItem> files_and_folders;

        public ArrayList<BaseItem> toItemList()
        {
            ArrayList<BaseItem> list = new ArrayList<>();
            if (files_and_folders != null)
                list.addAll(files_and_folders);
            return list;
        }
    }

    public static class BaseItems implements Serializable, Cloneable
    {
        private static final long serialVersionUID = -1570462629251896525L;
        public boolean is_invited_collab_folder;
        public boolean is_owned_collab_folder;
        public boolean is_external_collab_folder;
        public String sort_by;
        public String sort_direction;
        public ArrayList<BaseItem> items;

        public int getItemCount()
        {
            return items != null ? items.size() : 0;
        }

        public List<BaseItem> getItems()
        {
            return getItems(false);
        }

        public List<BaseItem> getItems(boolean filterTitle)
        {
            if (items != null)
            {
                if (filterTitle)
                {
                    return CollectionUtils.filter(items, new CollectionUtils.Filter<BaseItem>()
                    {
                        @Override
                        public boolean accept(BaseItem item)
                        {
                            return true;
                        }
                    });
                }
                else
                    return items;
            }
            return null;
        }

        @SerializedName(value = "children_count", alternate = "total_count")
        public int children_count;
        public int page_count;

        /**
         * 返回枚举排序
         */
        public BaseItemSort getSort()
        {
            if (!TextUtils.isEmpty(sort_by) && !TextUtils.isEmpty(sort_direction))
            {
                Sort.Type sortType = Sort.Type.time;
                if ("date".equals(sort_by))
                    sortType = Sort.Type.time;
                else if ("name".equals(sort_by))
                    sortType = Sort.Type.name;
                else if ("size".equals(sort_by))
                    sortType = Sort.Type.size;
                Sort.Order order = Sort.Order.valueOf(sort_direction);

                return BaseItemSort.create(sortType, order);
            }
            return null;

        }

    }

    public static class RegisterDeviceBundle implements Serializable, Cloneable
    {
        public boolean is_available = true;
        public boolean success;
    }

    public static class BaseUrl implements Serializable
    {
        public boolean success;
        public String base_login_url;
        public String base_api_url;
    }

    public static class AutoLoginResponse implements Serializable
    {
        @SerializedName(value = "auth_key")
        public String authKey;
        @SerializedName(value = "expires_in")
        public long expiresIn;
        @SerializedName(value = "client_id")
        public String clientId;
    }

    public static class LoginResponse extends SimpleResponse
    {
        public String refresh_token;
        public String auth_token;
        public long expires_at;
    }

    public static class SimpleErrorResponse implements Serializable
    {
        public String error_code;
        public boolean success;
    }

    public static class SimpleResponse implements Serializable
    {
        public boolean success;
    }
}
