package com.epson.pulsenseview.application.WebPFGenerateAdviceApp;

public class AddAdvice {
}
