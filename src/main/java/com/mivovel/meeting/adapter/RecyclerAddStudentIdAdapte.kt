/*
 * Shows one row per person for entering a student ID and keeps each row's check result in the
 * shared CheckUserState list. It reports the list size and each change to the hosting activity
 * when that activity implements ClickedListeners. Binding a row sets localized labels, enables
 * editing on every row except the first, draws the icons from the stored state and attaches a
 * fresh text watcher. Each edit marks the row Failed, and one quiet second later the typed ID is
 * sent with the staff place_id to the check-personal endpoint. A success stores the returned
 * personal_id unless another Success row already holds it.
 */
package com.mivovel.meeting.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.hospital.listener.CallBack
import com.mivovel.meeting.R
import com.mivovel.meeting.api.Retrofit
import com.mivovel.meeting.helper.CheckUserState
import com.mivovel.meeting.model.receive.M_CheckPersonal
import com.mivovel.meeting.model.request.M_RequestCheckPersonal
import com.mivovel.meeting.service.GlobalVar
import com.mivovel.meeting.service.Service
import com.mivovel.meeting.service.URLRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Call

import java.util.concurrent.TimeUnit

class RecyclerAddStudentIdAdapte(private val activity: Activity,
                                 val list: MutableList<CheckUserState>)
                                                 : RecyclerView.Adapter<RecyclerAddStudentIdAdapte.ItemHolder>() {

    /**
     * Holds the latest one-second check timer for each row position. A new edit on the same
     * position disposes the previous timer, so only the last text in a burst of typing reaches the
     * server.
     */
    private var disposable = SparseArray<Disposable>()

    /**
     * The adapter tests the activity with an is check and sends nothing when the activity does not
     * implement this.
     */
    interface ClickedListeners {
        fun onCountListId(size : Int)
        fun onNotClick()
    }

    /**
     * Each call pushes the current size to the activity, so RecyclerView's repeated calls here
     * double as count notices. The adapter replaces entries in the list but never adds or removes
     * any.
     */
    override fun getItemCount(): Int {
        val activity = activity
        if(activity is ClickedListeners) {
            activity.onCountListId(list.size)
        }
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_add_id_student, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Every bind resets this global flag to false before the row's state is drawn.
        GlobalVar.checkClickIdStudent = false
        // Only the exact string "th" selects Thai, and any other value falls back to English. Rows
        // are numbered position + 1, so position 0 shows as person 1.
        if(GlobalVar.changeLangString == "th") {
            holder.textAddId.text = "บุคคลที่ ${(position + 1)}"
            holder.addInputIdStudent.hint = "รหัสนักศึกษา"
            holder.textNoDataId.text = "รหัสนี้ไม่สามารถจองได้ กรุณาเปลี่ยนรหัสใหม่"
        }else {
            holder.textAddId.text = "Person ${(position + 1)}"
            holder.addInputIdStudent.hint = "Student ID"
            holder.textNoDataId.text = "This ID can’t use to reserve, please change."
        }
        //position 0 is login user input student id can't change and send user id
        if(position != 0 ){
            //allow user input student id
            holder.addInputIdStudent.isEnabled = true
        }else {
            //not allow user input student id
            holder.addInputIdStudent.isEnabled = false
        }

        // The stored state drives the icons. Failed passes an empty message, so the toast shows
        // blank text.
        // The watcher of this holder's previous row goes first, so neither the text set below nor
        // later typing reaches that row.
        holder.addInputIdStudent.removeTextChangedListener(holder.textWatcher)
        val userState = list[position]
        when (userState) {
            is CheckUserState.Failed -> {
                checkUserFailed(holder,"")
            }
            is CheckUserState.None ->{
                checkUserBlank(holder)
            }
            is CheckUserState.Success -> {
                // Because the watcher was removed above, this setText starts no check. Failed and
                // None rows set no text, so the field keeps whatever the reused view last held.
                holder.addInputIdStudent.setText(userState.name)
                checkUserSuccess(holder)
            }
        }

       // The watcher is kept on the holder so that the next bind of this view can detach it.
       holder.textWatcher = object : TextWatcher {
           override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

           override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                  // Any change, even back to the same ID, first stores Failed and notifies the
                  // activity. The row therefore counts as unchecked until the server answers.
                  updateList("",position,null)
                  disposable[position]?.dispose()
                  // check the entered id one second after the last change
                  disposable.put(position,
                          Observable.timer(1, TimeUnit.SECONDS)
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(object : Consumer<Long> {
                                      override fun accept(aLong: Long) {
                                          // Runs one second after the last change with s, the text
                                          // captured when that change fired.
                                          val retro = Retrofit(activity, URLRequest.EndpointCheckPersonal, Service::class.java)
                                          retro.callService(
                                                  retro.service().reqCheckPersonal(
                                                          M_RequestCheckPersonal(s.toString(),GlobalVar.profileStaff.place_id)
                                                  ),
                                                  object : CallBack<M_CheckPersonal> {
                                                      override fun onSuccess(call: Call<M_CheckPersonal>, response: M_CheckPersonal) {
                                                          // "0000" means the ID is accepted. Any other code
                                                          // stores Failed and shows the server's
                                                          // return_message.
                                                          when(response.return_code) {
                                                              "0000" -> {
                                                                  // The Success entry is stored before the duplicate
                                                                  // test so that the test can see it. Example: another
                                                                  // row already holds Success with id 7 and this row
                                                                  // also gets 7, so two Success rows have one distinct
                                                                  // id. Only this row is set back to Failed; the
                                                                  // earlier row stays Success.
                                                                  updateList(s.toString(),position,response.data.personal_id)
                                                                  if(hasDuplicateValue(list)){
                                                                      updateList("",position,null)
                                                                      // The server's return_message toast and the
                                                                      // duplicate warning toast are both shown.
                                                                      checkUserFailed(holder,response.return_message)
                                                                      if (GlobalVar.changeLangString == "th") {
                                                                          Toast.makeText(activity,"กรอกรหัสนักศึกษาซ้ำ",Toast.LENGTH_LONG).show()
                                                                      }else {
                                                                          Toast.makeText(activity, "You have insert duplicate ID", Toast.LENGTH_LONG).show()
                                                                      }
                                                                  }else {
                                                                      checkUserSuccess(holder)
                                                                  }
                                                              }
                                                              else -> {
                                                                  updateList("",position,null)
                                                                  checkUserFailed(holder,response.return_message)
                                                              }
                                                          }
                                                      }
                                                      // A failed call only changes the icons and the
                                                      // toast. The entry stays Failed from the edit that
                                                      // started the check.
                                                      override fun onError(call: Call<M_CheckPersonal>, t: Throwable) {
                                                          Log.e("Check", "Check User onError : ${t.message}")
                                                          checkUserFailed(holder,t.message)
                                                      }
                                                  })
                                      }
                                  })
                  )
           }

           override fun afterTextChanged(s: Editable) {}
       }
       holder.addInputIdStudent.addTextChangedListener(holder.textWatcher)
    }

    /**
     * The pending ID checks end with the list, when the screen takes the adapter away.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Keys are row positions and can have gaps, so the loop walks by index with valueAt rather
        // than by key.
        for (i in 0 until disposable.size()) disposable.valueAt(i).dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun checkUserSuccess(holder: ItemHolder){
        holder.textNoDataId.visibility = View.GONE
        holder.imgYes.visibility = View.VISIBLE
        holder.imgNo.visibility = View.GONE
    }

    /**
     * The message is passed through toString before it is shown. The error text and the no icon
     * are shown, and the yes icon is hidden.
     */
    private fun checkUserFailed(holder: ItemHolder, message : String?){
        Toast.makeText(activity,message.toString(),Toast.LENGTH_LONG).show()
        holder.textNoDataId.visibility = View.VISIBLE
        holder.imgNo.visibility = View.VISIBLE
        holder.imgYes.visibility = View.GONE
    }

    /**
     * Hides both icons and the error text, as used for rows in the None state.
     */
    private fun checkUserBlank(holder: ItemHolder){
        holder.textNoDataId.visibility = View.GONE
        holder.imgYes.visibility = View.GONE
        holder.imgNo.visibility = View.GONE
    }

    /**
     * Counts the Success rows before and after keeping only those whose id HashSet.add accepts as
     * new. add returns false for a repeat, so any difference means at least two rows share an id.
     * Example: ids 3, 5, 3 give a count of 3 against 2, so the result is true. Failed and None
     * rows are ignored.
     */
    private fun hasDuplicateValue(list: List<CheckUserState>): Boolean {
        val listChange = list.filter {
            it is CheckUserState.Success
        }

        val hashSet = HashSet<Int?>()
        val filterList = listChange.filter { data ->
            (data as CheckUserState.Success).id.let { hashSet.add(it) }
        }
        return listChange.count() != filterList.count()
    }

    /**
     * A non-null id stores Success(id, name) and sets hasErrClickValue to "Click". A null id
     * ignores name, stores Failed and sets "notClick". Either way onNotClick goes to the activity
     * afterwards. position must be a valid index of list.
     */
    private fun updateList(name: String, position: Int, id : Int?) {
        val userState : CheckUserState
        if(id != null){
            GlobalVar.hasErrClickValue = "Click"
            userState = CheckUserState.Success(id, name)
        }else {
            GlobalVar.hasErrClickValue = "notClick"
            userState = CheckUserState.Failed
        }
        list[position] = userState

        val activity = activity
        if(activity is ClickedListeners) {
            activity.onNotClick()
        }
    }

    /**
     * Looks up the row's views once per inflated view. textWatcher is the watcher the last bind
     * attached, or null before the first bind.
     */
    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textAddId = view.findViewById(R.id.textAddId) as TextView
        var addInputIdStudent = view.findViewById(R.id.addInputIdStudent) as EditText
        var imgYes = view.findViewById(R.id.imgYes) as ImageView
        var imgNo = view.findViewById(R.id.imgNo) as ImageView
        var textNoDataId = view.findViewById(R.id.textNoDataId) as TextView
        var textWatcher: TextWatcher? = null
    }

}
