package com.valratec.sky.work_manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.valratec.sky.data.DefaultDataRepository
import kotlinx.coroutines.awaitAll
import timber.log.Timber

class UploadMissionLogsWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Timber.d("uploading missions logs..")
        val repository = DefaultDataRepository.instance.missionLogsRepository
        // Waits for every upload. An empty list counts as success. An upload that throws makes
        // awaitAll throw, so no retry is returned.
        val result = repository.uploadMissionsLogs().awaitAll()
        Timber.d(result.toString())
        // Retry unless every upload succeeded
        return  if (result.all { it }){
            Result.success()
        } else {
            Result.retry()
        }
    }

    companion object {
        private const val WORK_NAME = "upload_missions_logs"

        /**
         * Uploads the mission logs not sent yet once a network is up, and again later while an
         * upload fails; a new call replaces the one waiting. Gives the state of this upload.
         */
        @JvmStatic
        fun enqueue(context: Context): LiveData<WorkInfo> {
            val request = OneTimeWorkRequestBuilder<UploadMissionLogsWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
            return workManager.getWorkInfoByIdLiveData(request.id)
        }
    }
}
