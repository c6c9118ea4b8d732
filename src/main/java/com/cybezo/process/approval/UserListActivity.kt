package com.cybezo.process.approval

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.contacts.delegate.ContactItemDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R

class UserListActivity : BaseActionBarActivity() {

    private var items: ArrayList<Contact>? = null
    private val adapter = ListDelegationAdapter<Contact>()
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        items = if (savedInstanceState != null) savedInstanceState.getSerializable("ContactsList") as ArrayList<Contact>? else intent.getSerializableExtra("ContactsList") as ArrayList<Contact>?
        val contactDelegate = ContactItemDelegate(this, false, false)
        contactDelegate.setOnItemClickListener(object : ItemClickListener<Contact> {
            override fun onItemClick(view: View?, item: Contact?, position: Int) {
               CybezoRedirector.openContactDetail(this@UserListActivity,item as User?)
            }
        })
        recyclerView =  findViewById<RecyclerView>(com.cybezo.base.R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(ListDividerItemDecoration(asBaseActivity()))
        recyclerView.adapter = adapter
        adapter.addDelegate(contactDelegate)
        adapter.setItems(items)

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (items != null)
            outState!!.putSerializable("ContactsList", items)
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder().title(getString(R.string.Contacts)).backVisible(true).backClick(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        val manager = actionLayoutManager
        manager!!.applyParams(builder.build())
        return true
    }

    override fun getPageName(): String {
        return UserListActivity::class.java.simpleName
    }
}
