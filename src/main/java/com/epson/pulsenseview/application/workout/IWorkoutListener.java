/*
 * Callback handed the service response of a workout request.
 */
package com.epson.pulsenseview.application.workout;

import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;

public interface IWorkoutListener {
	void onResponseWorkout(WorkoutServiceResponseEntity responseEntity);
}
