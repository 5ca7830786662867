// Stand-in for the Amplify rating-prompt library's prompt view (com.github.stkent:amplify 2.x, not served):
// a plain question with two buttons. It stays hidden until Amplify.promptIfReady shows it; the answers are
// the events Amplify's rules count.
package com.github.stkent.amplify.prompt

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.github.stkent.amplify.feedback.IFeedbackCollector
import com.github.stkent.amplify.tracking.Amplify
import com.github.stkent.amplify.tracking.IEvent
import com.github.stkent.amplify.tracking.PromptInteractionEvent
import com.github.stkent.amplify.tracking.PromptViewEvent

class DefaultLayoutPromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val question = TextView(context)
    private val yesButton = Button(context)
    private val noButton = Button(context)

    init {
        orientation = VERTICAL
        visibility = GONE
        addView(question)
        addView(yesButton)
        addView(noButton)
    }

    internal fun show(amplify: Amplify) {
        visibility = VISIBLE
        amplify.notifyEventTriggered(PromptViewEvent.PROMPT_SHOWN)
        // The question and button texts are fixed in this stub, unlike Amplify's
        // DefaultLayoutPromptView, which takes them from its config or layout attributes.
        ask("Enjoying this app?", "Yes", "No", {
            ask("Would you rate it?", "Sure", "Not now",
                { finish(amplify, PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK, amplify.positiveFeedbackCollectors) },
                { finish(amplify, PromptInteractionEvent.USER_DECLINED_POSITIVE_FEEDBACK, emptyArray()) })
        }, {
            ask("Would you tell us what to improve?", "Sure", "Not now",
                { finish(amplify, PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK, amplify.criticalFeedbackCollectors) },
                { finish(amplify, PromptInteractionEvent.USER_DECLINED_CRITICAL_FEEDBACK, emptyArray()) })
        })
    }

    private fun ask(text: String, yesText: String, noText: String, onYes: () -> Unit, onNo: () -> Unit) {
        question.text = text
        yesButton.text = yesText
        yesButton.setOnClickListener { onYes() }
        noButton.text = noText
        noButton.setOnClickListener { onNo() }
    }

    private fun finish(amplify: Amplify, event: IEvent, collectors: Array<IFeedbackCollector>) {
        amplify.notifyEventTriggered(event)
        collectors.firstOrNull { it.tryCollectingFeedback(context) }
        visibility = GONE
    }
}
