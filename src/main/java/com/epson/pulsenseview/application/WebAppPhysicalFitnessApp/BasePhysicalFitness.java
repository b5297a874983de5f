package com.epson.pulsenseview.application.WebAppPhysicalFitnessApp;

public class BasePhysicalFitness {
}
