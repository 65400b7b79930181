package com.valratec.sky.work_manager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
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
        val repository = DefaultDataRepository.getInstance().missionLogsRepository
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
}
