/*
 * Callback handed the service response of a workout pulse request.
 */
package com.epson.pulsenseview.application.workoutpulse;

import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;

public interface IWorkoutPulseListener {
	void onResponseWorkoutPulse(WorkoutPulseServiceResponseEntity responseEntity);
}
