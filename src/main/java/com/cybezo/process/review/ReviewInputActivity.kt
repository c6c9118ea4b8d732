package com.cybezo.process.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.text.TextUtils
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.msg.R
import com.cybezo.process.InputFragment

/**
 * Description：评审模块过程中的输入页面
 */
class ReviewInputActivity : BaseActionBarActivity() {

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.remark))
                .backVisible(true)
                .backClick(View.OnClickListener {
                    onBackPressed()
                })
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_input)
        val max = intent.getIntExtra("max", 500)
        val content = intent.getStringExtra("content")
        val hint = intent.getStringExtra("hint")
        val fragmentManager = supportFragmentManager
        val tag = InputFragment::class.java.simpleName
        var inputFragment = fragmentManager.findFragmentByTag(tag) as InputFragment?
        if (inputFragment == null) {
            inputFragment = InputFragment()
        }
        val args = Bundle()
        args.putInt("max", max)
        args.putString("content", content)
        if (!TextUtils.isEmpty(hint)) {
            args.putString("hint", hint)
        }
        inputFragment.arguments = args
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.replace(R.id.container, inputFragment, inputFragment.pageTag)
        beginTransaction.commit()
    }

    override fun getPageName(): String {
        return ReviewInputActivity::class.java.simpleName
        
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    companion object {
        fun createIntent(context: Context, max: Int, content: String, hint: String): Intent {
            val intent = Intent(context, ReviewInputActivity::class.java)
            intent.putExtra("max", max)
            intent.putExtra("content", content)
            intent.putExtra("hint", hint)
            return intent
        }
    }

}
