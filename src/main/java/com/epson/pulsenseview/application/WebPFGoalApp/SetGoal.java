package com.epson.pulsenseview.application.WebPFGoalApp;

public class SetGoal {
}
