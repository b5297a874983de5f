package com.epson.pulsenseview.sns.twitter;

public class TwitterErrorDialogListener {
}
