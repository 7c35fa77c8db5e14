/*
 * Shows a nullable list of call routes as RecyclerView rows bound through data binding, and a null
 * list shows zero rows. Each bound row gets a new Presenter that forwards its route to
 * onClickOnCallRoute. deleteItem only passes the route to onRemoveCallRoute and leaves updating
 * the list and notifying the adapter to that callback.
 */
package com.dalvidex.droidvoicemail.ui.greetings.assistant

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.databinding.CallRouteItemLayoutBinding

class CallRouteListAdapter(
    var callRouteList:List<CallRoute>?,
    private val onRemoveCallRoute:(CallRoute)->(Unit),
    private val onClickOnCallRoute:(CallRoute)->(Unit)

) : RecyclerView.Adapter<CallRouteListAdapter.CallRouteViewHolder>() {

    class CallRouteViewHolder(
        val binding:CallRouteItemLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class Presenter(
        val onUserClickOnCallRouteItem:(CallRoute)->(Unit)
        ){
        fun onUserClickOnCallRouteItemView(callRoute: CallRoute){
            onUserClickOnCallRouteItem(callRoute)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallRouteViewHolder {
        val binding = CallRouteItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context)
        )

        return CallRouteViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CallRouteViewHolder, position: Int) {

        val callRoute= callRouteList?.get(position)

        holder.binding.callRoute = callRoute
        holder.binding.presenter = Presenter(
            onUserClickOnCallRouteItem = {
                onClickOnCallRoute(callRoute ?: return@Presenter)
            }
        )
        holder.binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        return callRouteList?.size ?: 0
    }

    /**
     * A null list makes this a no-op; a position outside the list throws from get.
     */
    fun deleteItem(position:Int){
        onRemoveCallRoute(
            callRouteList?.get(position) ?: return
        )
    }
}
