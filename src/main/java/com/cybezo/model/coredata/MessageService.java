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
        return CoreData.a().b(Message.class).queryByKey(id);
    }

    public List<Message> queryByType(String... messageTypes)
    {
        if (messageTypes == null)
        {
            return new ArrayList<>();
        }
        QuerySet querySet = CoreData.a().b(Message.class).query();
        return (messageTypes.length == 1
                ? querySet.b("type").c((Object) messageTypes[0])
                : querySet.b("type").b(messageTypes)).b("modified_at").c();
    }

    public List<Message> queryAll()
    {
        return CoreData.a().b(Message.class).query().c("modified_at").c();
    }

    public boolean replace(List<Message> messageList)
    {
        return CoreData.a().b(Message.class).replace(messageList);
    }

    public boolean replace(Message message)
    {
        return CoreData.a().b(Message.class).replace(message);
    }

    public boolean deleteByIds(Long... ids)
    {
        return CoreData.a().b(Message.class).deleteByKeys(ids);
    }

    public boolean deleteByMessageType(String... messageTypes)
    {
        if (messageTypes == null || messageTypes.length <= 0)
        {
            return false;
        }
        if (messageTypes.length == 1)
            return CoreData.a().b(Message.class).delete().b("type").c(messageTypes[0]).a();
        else
            return CoreData.a().b(Message.class).delete().b("type").b(messageTypes).a();
    }

    public boolean deleteAll()
    {
        return CoreData.a().b(Message.class).deleteAll();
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
