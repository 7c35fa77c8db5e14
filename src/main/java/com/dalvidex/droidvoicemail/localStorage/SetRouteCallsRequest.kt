/*
 * Sends the call routes to the server and reports the outcome through callbacks on the main
 * dispatcher. Routes become a name-to-number map, nested under the route_calls key and posted
 * through the API connector. An error response goes to the failure callback, and a data response
 * goes to the success callback.
 */
package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.networkRequest.api.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetRouteCallsRequest(private val routeCallList: List<CallRoute>,
                                    private val repository: DataRepository,
                                    private val onRequestSuccess: () -> Unit,
                                    private val onRequestFail: (APP_ERRORS) -> Unit) {

    suspend fun invokeSuspend() {
        val routeCallMap = HashMap<String, String>()
        // Routes sharing a name overwrite one another, so the last one in the list is sent.
        routeCallList.forEach {
            routeCallMap[it.name] = it.phoneNumber
        }

        val params = HashMap<String, HashMap<String, String>>()
        params["route_calls"] = routeCallMap

        when (val response = repository.apiConnector.setRouteCalls(params)) {
            is Response.ReturnedError -> {
                val error = response.error as APP_ERRORS
                withContext(Dispatchers.Main) {
                    onRequestFail(error)
                }
            }

            is Response.ReturnedData -> {
                withContext(Dispatchers.Main) {
                    onRequestSuccess()
                }
            }
        }
    }
}
