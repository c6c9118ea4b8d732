package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.zenverel.core.db.QuerySet;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageService
{
    private MessageService()
    {
    }

    private static final MessageService instance = new MessageService();

    public static synchronized MessageService getInstance()
    {
        return instance;
    }

    public Message queryById(long id)
    {
        return CoreData.getInstance().dao(Message.class).queryByKey(id);
    }

    public List<Message> queryByType(String... messageTypes)
    {
        if (messageTypes == null)
        {
            return new ArrayList<>();
        }
        QuerySet querySet = CoreData.getInstance().dao(Message.class).query();
        return (messageTypes.length == 1
                ? querySet.where("type").equalTo((Object) messageTypes[0])
                : querySet.where("type").in(messageTypes)).orderByDesc("modified_at").list();
    }

    public List<Message> queryAll()
    {
        return CoreData.getInstance().dao(Message.class).query().orderByDesc("modified_at").list();
    }

    public boolean replace(List<Message> messageList)
    {
        return CoreData.getInstance().dao(Message.class).replace(messageList);
    }

    public boolean replace(Message message)
    {
        return CoreData.getInstance().dao(Message.class).replace(message);
    }

    public boolean deleteByIds(Long... ids)
    {
        return CoreData.getInstance().dao(Message.class).deleteByKeys(ids);
    }

    public boolean deleteByMessageType(String... messageTypes)
    {
        if (messageTypes == null || messageTypes.length <= 0)
        {
            return false;
        }
        if (messageTypes.length == 1)
            return CoreData.getInstance().dao(Message.class).delete().where("type").equalTo(messageTypes[0]).execute();
        else
            return CoreData.getInstance().dao(Message.class).delete().where("type").in(messageTypes).execute();
    }

    public boolean deleteAll()
    {
        return CoreData.getInstance().dao(Message.class).deleteAll();
    }

    /**
     * 根据MessageType查询
     */
    public List<Message> getMessages(MessageType messageType)
    {

        if (messageType == null || messageType == MessageType.all)
        {
            return queryAll();
        } else if (messageType.equals(MessageType.process_collection) || messageType.equals(MessageType.process_collection_notice))
        {
            return queryByType(MessageType.process_collection.name(), MessageType.process_collection_notice.name());
        } else
        {
            return queryByType(messageType.name());
        }
    }

    /**
     * 根据MessageType删除数据并替换数据
     */
    public void updateMessage(List<Message> messages, MessageType messageType)
    {
        try
        {
            if (MessageType.all.equals(messageType))
            {
                deleteAll();
            } else
            {
                if (MessageType.process_collection.equals(messageType) || MessageType.process_collection_notice.equals(messageType))
                {
                    deleteByMessageType(MessageType.process_collection.name(), MessageType.process_collection_notice.name());
                } else
                {
                    deleteByMessageType(messageType.name());
                }
            }
            replace(messages);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void updateMessage(Message message)
    {
        try
        {
            replace(message);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean deleteMessageById(long messageId)
    {
        try
        {
            deleteByIds(messageId);
            return true;
        } catch (Exception ex)
        {
            return false;
        }
    }
}
